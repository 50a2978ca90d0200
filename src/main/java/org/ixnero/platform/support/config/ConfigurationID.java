package org.ixnero.platform.support.config;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * identifier of a configuration, held as a URI of the form
 * <code>config://localconfig/company/application/configname</code>;
 * further information such as the format can be held in query parts.
 */
public class ConfigurationID implements Comparable<ConfigurationID>
{

    private final String companyName;
    private final String applicationName;

    /**
     * character sequence used to separate elements in a query String
     */
    private static final String QUERY_ELEMENT_SEPARATOR = "&";

    /**
     * character sequence used to separate a name from value of an element in a query String
     */
    private static final String QUERY_ENTRY_ASSIGNMENT = "=";

    /**
     * The URI alone defines equality, hash code and ordering; the company, application and scope
     * fields do not take part.
     */
    private URI uri;
    // coded as query parts, we can simply decode both format and scope to re-attach them to the later version.
    private static final Pattern FORMAT_QUERY_PART_REG_EX = Pattern.compile("format=(\\w+)");
    private static final Pattern SCOPE_QUERY_PART_REG_EX = Pattern.compile("scope=(\\w+)");

    private Configuration.Scope scope;


    // ============================================================ USER INTERFACE ====================================================================

    public ConfigurationID(ConfigFactoryBuilder configFactoryBuilder, String configurationName) throws ConfigurationException
    {
        try
        {
            this.companyName = configFactoryBuilder.getCompanyName();
            this.applicationName = configFactoryBuilder.getApplicationName();

            // Names from the builder are already sanitised; configurationName is used as given,
            // e.g. "/My_Co_/my_app/db".
            String path = "/" + companyName + "/" + applicationName + "/" + configurationName;

            // Illegal path characters are percent-quoted, e.g. a space becomes %20; since an
            // authority is given, the path must start with "/".
            uri = new URI("config", "localconfig", path, null, null); // TODO sanitise the implicit ID or disallow this?
        }
        catch (URISyntaxException ex)
        {
            throw new ConfigurationException(ex);
        }
    }

    /**
     * create a ConfigID using a list of String which will form the path.
     *
     * @param stringList list of {@link String} objects where each is one part of the naming structure
     * @throws ConfigurationException in case configuration creation failed
     */
    public ConfigurationID(String[] stringList) throws ConfigurationException
    {
        // Fewer than three elements throw the unchecked IllegalArgumentException rather than
        // ConfigurationException.
        if (stringList.length < 3)
        {
            throw new IllegalArgumentException("this ConfigurationID constructor needs at least 3 Strings: company name, application name, and configuration name");
        }
        try
        {
            // Unlike the builder-based constructor, these names are not sanitised.
            companyName = stringList[0];
            applicationName = stringList[1];
            // Every element, company and application included, forms the path:
            // {"co","app","net","proxy"} gives "/co/app/net/proxy".
            String path = "/" + utilJoinListOfStrings(Arrays.asList(stringList), "/");
            this.uri = new URI("config", "localconfig", path, null, null);
        }
        catch (URISyntaxException ex)
        {
            throw new ConfigurationException(ex);
        }
    }

    public static final String sanitiseStringForUseAsID(String input) throws IllegalArgumentException
    {
        // Each character other than an ASCII letter, digit or underscore becomes one "_", so
        // length is kept: "a.b-c" gives "a_b_c", "é" gives "_".
        return (input.replaceAll("\\W", "_"));
    }
    public List<String> getPathElements()
    {
        // The leading "/" yields an empty first element: "/co/app/db" gives ["", "co", "app",
        // "db"].
        return Arrays.asList(uri.getPath().split("/"));
    }

    // ============================================================ INTERNAL UTILITY METHODS ====================================================================


    // matches "/company/application/configPath" and captures configPath
    private static final Pattern REGEX_PATTERN_CONFIGPATH = Pattern.compile("/?\\w+/\\w+/(.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);

    /**
     * Scope lives outside the URI, so setting it never changes equals, hashCode or compareTo.
     */
    void setScope(Configuration.Scope scope)
    {
        this.scope = scope;
    }

    Configuration.Scope getScope()
    {
        return (scope);
    }

    void setFormatName(String formatName)
    {
        setQueryElement("format", formatName);
    }

    String getFormatName()
    {
        if (uri.getQuery() == null)
        {
            return null;
        }
        Matcher matcher = FORMAT_QUERY_PART_REG_EX.matcher(uri.getQuery());
        if (matcher.find())
        {
            return matcher.group(1);
        }
        return null;
    }

    private String setQueryElement(String elementName, String elementValue)
    {
        Map<String, String> queryParts = getQueryParts(this.uri.getQuery());
        queryParts.put(elementName, elementValue);
        String query = recombineQueryParts(queryParts);
        try
        {
            this.uri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), query, uri.getFragment());
        }
        catch (URISyntaxException ex)
        {
            throw new IllegalArgumentException(ex);
        }
        return (query);
    }

    private static Map<String, String> getQueryParts(String query)
    {
        if (query == null)
        {
            return (new HashMap<String, String>());
        }
        String queryParts[] = query.split(QUERY_ELEMENT_SEPARATOR);
        Map<String, String> queryElements = new HashMap<String, String>(queryParts.length);
        for (String qp : queryParts)
        {
            String[] parts = qp.split(QUERY_ENTRY_ASSIGNMENT);
            queryElements.put(parts[0], parts[1]); // TODO worry about missing assignment or multiple?
        }
        return (queryElements);
    }

    /**
     * Order follows HashMap iteration, not insertion, so "a=1&b=2" may come back as "b=2&a=1"; an
     * empty map gives "".
     */
    private static String recombineQueryParts(Map<String, String> queryMap)
    {
        StringBuilder sb = new StringBuilder();
        {
            boolean first = true;
            for (Map.Entry<String, String> elem : queryMap.entrySet())
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    sb.append(QUERY_ELEMENT_SEPARATOR);
                }
                sb.append(elem.getKey());
                sb.append(QUERY_ENTRY_ASSIGNMENT);
                sb.append(elem.getValue());
            }
        }
        return (sb.toString());
    }

    // ============================================================ OBJECT METHODS ====================================================================

    /**
     * get a meaningful string for this ConfigURI.
     *
     * @return a string representation of the instance
     */
    @Override
    public String toString()
    {
        return (uri.toString());
    }


    @Override
    public int hashCode()
    {
        return (uri.hashCode());
    }

    @Override
    public int compareTo(ConfigurationID o)
    {
        // A null argument throws NullPointerException.
        return (uri.compareTo(o.uri));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ConfigurationID)
        {
            return (uri.equals(((ConfigurationID) obj).uri));
        }
        return (false);
    }


    /**
     * join a list of {@link String} to a string using a String joiner,
     * like java.util.StringJoiner would.
     *
     * @param list list of string objects
     * @param joiner string separator
     * @return joined string
     */
    public static String utilJoinListOfStrings(List<String> list, String joiner)
    {
        // An empty list gives ""; one element is returned without a joiner; ["a","b","c"] with "/"
        // gives "a/b/c".
        int len = list.size();
        if (len == 0)
            return "";
        StringBuilder sb = new StringBuilder(list.get(0));
        for (int i = 1; i < len; i++)
        {
            sb.append(joiner);
            sb.append(list.get(i));
        }
        return (sb.toString());
    }


    // ============================================================ AVAILABLE USER METHODS ====================================================================

    /**
     * get the full 'File path' of a configuration name.
     *
     * @return the complete path of the ID
     */
    public String getFullPath()
    {
        return uri.getPath();
    }
    


    /**
     * get the configuration path below company and application, for file storage.
     *
     * @return the configuration path
     * @throws ConfigurationException in case of wrong path in configuration ID
     */
    public String getConfigPath() throws ConfigurationException
    {
        // Company and application must each be one run of word characters; everything after them
        // is returned, slashes included: "/co/app/net/proxy" gives "net/proxy".
        Matcher regexMatcher = REGEX_PATTERN_CONFIGPATH.matcher(uri.getPath());
        if (regexMatcher.find())
        {
            return (regexMatcher.group(1));
        }
        // A path with no segment after company and application, such as "/co/app", fails here.
        throw new ConfigurationException("error in ConfigurationID path for " + uri.toString());
    }


    /**
     * @return the companyName
     */
    public String getCompanyName()
    {
        return (companyName);
    }


    /**
     * @return the applicationName
     */
    public String getApplicationName()
    {
        return (applicationName);
    }



}
