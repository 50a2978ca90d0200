package org.ixnero.platform.support.config;

import java.io.IOException;

/**
 * methods of a Configuration bundle as programmed by the developer.
 *
 * @see ConfigFactoryBuilder
 */
public interface  Configuration
{
    /**
     * initialize as Plain Old Java Code, with a ConfigurationID -> returned by {@link #getConfigID()}
     *
     * @param configStore a ConfigStore in which to create this Configuration
     * @param ID a unique, discriminating ID, used by {@link #getConfigID()} to return this ID instance.
     * @throws ConfigurationException in case of error
     */
    @SuppressWarnings("EmptyMethod")
    void configInit(ConfigStore configStore, ConfigurationID ID) throws ConfigurationException;


    /**
     * get the ID for this configuration.
     * @return a {{@link ConfigurationID}} object
     */
    ConfigurationID getConfigID();


    /**
     * load this configuration
     *
     * @throws IOException in case of I/O error
     * @throws ConfigurationException in case of error in configuration handling
     */
    void load() throws IOException, ConfigurationException;

    /**
     * store this configuration
     *
     * @throws IOException in case of I/O error
     * @throws ConfigurationException in case of error in configuration handling
     */
    void store() throws IOException, ConfigurationException;



    /**
     * scope of a configuration, from the current session up to product-wide.
     */
    enum Scope
    {
        // @formatter:off
            SESSION,
            /**
             * Constants are declared from narrowest, SESSION, to widest, PRODUCT; ordinal() and
             * compareTo follow this order, so inserting or reordering constants changes such
             * comparisons.
             */
            RUNTIME,
            USER,
            APPLICATION,
            MACHINE,
            CLUSTER,
            LICENSEE,
            PRODUCT;
            // @formatter:on
    }





    /**
     * Each constant's value type is set in the static block below; one added without an entry
     * keeps a null type, so all is...Type() checks return false and every setFeature overload
     * rejects it.
     */
    enum Feature {
        ALLOW_COMMENTS, // can comments exist in that format

        AUTOMATIC_CONFIG_CREATION,
        // a new configuration of a known type is supposed to use the default values (i.e., instead of being delivered in an initialized manner)

        CACHE_CONFIGS,
        /**
         * String-valued: ConfigFactoryBuilder turns the value into a directory path and appends it
         * as a source.
         */
        ADDITIONAL_RUNTIME_DIRECTORY,
        ADDITIONAL_USER_DIRECTORY;


        //@formatter:off
        private enum ValueType {
            BOOLEAN, STRING, NUMBER
        }
        private ValueType valueType;

        static {
            ALLOW_COMMENTS.valueType = ValueType.BOOLEAN;
            AUTOMATIC_CONFIG_CREATION.valueType = ValueType.BOOLEAN;
            CACHE_CONFIGS.valueType = ValueType.BOOLEAN;
            ADDITIONAL_RUNTIME_DIRECTORY.valueType = ValueType.STRING;
            ADDITIONAL_USER_DIRECTORY.valueType = ValueType.STRING;
        }

        //@formatter:on

        public boolean isBooleanType()
        {
            return (this.valueType == ValueType.BOOLEAN);
        }

        public boolean isStringType()
        {
            return (this.valueType == ValueType.STRING);
        }

        /**
         * No constant is assigned NUMBER, so this currently returns false for every Feature.
         */
        public boolean isNumberType()
        {
            return (this.valueType == ValueType.NUMBER);
        }
    }

}
