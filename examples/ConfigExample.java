/*
 * Writes a "greeting" property into a USER-scope Java-properties configuration named "settings".
 * It then builds a second factory from the same company, application and format, and prints the
 * value read back through it.
 */
import org.ixnero.platform.support.config.ConfigFactory;
import org.ixnero.platform.support.config.ConfigFactoryBuilder;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.configobjects.PropertiesConfiguration;
import org.ixnero.platform.support.config.format.BuiltinFormat;

/**
 * stores a Java-properties configuration for "Example Co" / "example-app" in USER scope and reads it back.
 */
public class ConfigExample
{
    public static void main(String[] args) throws Exception
    {
        // The first command-line argument, if given, becomes the stored value; otherwise "hello"
        // is used.
        String greeting = args.length > 0 ? args[0] : "hello";

        ConfigFactory factory = new ConfigFactoryBuilder("Example Co", "example-app", BuiltinFormat.JAVA_PROPERTIES).build();
        // The cast holds because the JAVA_PROPERTIES format yields a PropertiesConfiguration.
        PropertiesConfiguration settings = (PropertiesConfiguration) factory.createConfiguration(
            factory.getID("settings"), Configuration.Scope.USER, BuiltinFormat.JAVA_PROPERTIES);
        settings.setProperty("greeting", greeting);
        // Without store() the second factory has nothing named "settings" to find.
        settings.store();

        // A separate factory, so the printed value is the one store() persisted.
        ConfigFactory freshFactory = new ConfigFactoryBuilder("Example Co", "example-app", BuiltinFormat.JAVA_PROPERTIES).build();
        PropertiesConfiguration readBack = (PropertiesConfiguration) freshFactory.getConfiguration("settings");
        System.out.println("greeting = " + readBack.getProperty("greeting"));
    }
}
