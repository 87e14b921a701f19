/*
 * Resolves the Ali cloud endpoints for whichever environment ServerConfig.getEnv() reports when
 * each getter is called, so each call follows the latest setEnv. ServerConfig forwards its static
 * getters here once setServerType(ALI) installs this class. The five server getters and
 * getPaymentUrl switch on the environment. The other getters return a fixed value in every
 * environment: three give null and two give an empty string, so callers see both forms for "not
 * set".
 */
package com.arcsoft.privarex;

/**
 * URLs chosen by ServerConfig's environment; any other environment logs a warning and returns
 * null.
 */
class AliServerConfig implements ProviderServerConfig {
    @Override
    public String getCloudServer() {
        String ret = null;
        // A null environment, which setEnv(null) allows, makes this switch throw
        // NullPointerException before the default branch is reached; the same holds for every
        // switch in this class.
        switch (ServerConfig.getEnv()) {
            case Pro:
                ret = "https://api.camcloud.example";
                break;
            case Stg:
            	 ret = "https://api.stg.camcloud.example";
                break;
            case Sdbx:
                ret = "https://api.sdbx.camcloud.example";
                break;
            // Any ServerEnv constant other than Pro, Stg and Sdbx lands here.
            default:
                Logger.warn("SERVERCONFIG", String
                        .format("Method not implement: %s, env=[%s]",
                                "Ali.getAlgCloudServer", ServerConfig.getEnv().name()));
                break;
        }
        return ret;
    }

    @Override
    public String getLookupServer() {
        String ret = null;
        switch (ServerConfig.getEnv()) {
            case Pro:
                // The three lookup URLs share one path, and only the host part changes with the
                // environment.
                ret = "https://esd.camcloud.example/lecam/service/device/getRelayIPList";
                break;
            case Stg:
                ret = "https://esd.stg.camcloud.example/lecam/service/device/getRelayIPList";
                break;
            case Sdbx:
                 ret = "https://www.sdbx.camcloud.example/lecam/service/device/getRelayIPList";
                break;
            default:
                Logger.warn("SERVERCONFIG", String
                        .format("Method not implement: %s, env=[%s]",
                                "Ali.getAlgCloudServer", ServerConfig.getEnv().name()));
                break;
        }
        return ret;
    }

    /**
     * ServerConfig.getFrServer returns this value.
     */
    @Override
    public String getOauthServer() {
        String ret = null;
        switch (ServerConfig.getEnv()) {
            case Pro:
                ret = "https://caas.camcloud.example";
                break;
            case Stg:
                ret = "https://caas.stg.camcloud.example";
                break;
            case Sdbx:
                ret = "https://caas.sdbx.camcloud.example";
                break;
            default:
                Logger.warn("SERVERCONFIG", String
                        .format("Method not implement: %s, env=[%s]",
                                "Ali.getAlgCloudServer", ServerConfig.getEnv().name()));
                break;
        }
        return ret;
    }

    /**
     * ServerConfig.getCaasServer returns this value, not a getter named after it.
     */
    @Override
    public String getLecamServer() {
        String ret = null;
        switch (ServerConfig.getEnv()) {
            case Pro:
                ret = "https://client.camcloud.example";
                break;
            case Stg:
                ret = "http://client.stg.camcloud-alt.example";
                break;
            case Sdbx:
                ret = "https://client.sdbx.camcloud.example";
                break;
            default:
                Logger.warn("SERVERCONFIG", String
                        .format("Method not implement: %s, env=[%s]",
                                "Ali.getAlgCloudServer", ServerConfig.getEnv().name()));
                break;
        }
        return ret;
    }

    /**
     * ServerConfig.getClientServer returns this value. Pro and Stg give the same string, so
     * switching between those two environments leaves this endpoint unchanged.
     */
    @Override
    public String getAlgCloudServer() {
        String ret = null;
        switch (ServerConfig.getEnv()) {
            case Pro:
                ret = "http://fr.camcloud.example";
                break;
            case Stg:
                ret = "http://fr.camcloud.example";
                break;
            case Sdbx:
                ret = "https://203.0.113.33";
                break;
            default:
                Logger.warn("SERVERCONFIG", String
                        .format("Method not implement: %s, env=[%s]",
                                "Ali.getAlgCloudServer", ServerConfig.getEnv().name()));
                break;
        }
        return ret;
    }

    @Override
    public String getFeedbackUrl() {
        return null;
    }

    @Override
    public String getCloudPackagePurchaseUrl() {
        return null;

    }

    @Override
    public String getPaymentUrl() {
        // Returns an empty string, not null, for environments other than Pro and Stg; the %s takes
        // the json_object value.
        String ret = "";

        switch (ServerConfig.getEnv()) {
            case Pro:
                ret = "https://client.camcloud.example/appPay?json_object=%s";
                break;
            case Stg:
                ret = "http://client.stg.camcloud-alt.example/appPay?json_object=%s";
                break;
            // Sdbx comes here too, and unlike the getters above, this default logs no warning.
            default:
                break;
        }

        return ret;
    }

    /**
     * ServerConfig.getPayUrl forwards to this getter, so getPayUrl yields "" under this provider
     * while getPaymentUrl returns the template.
     */
    @Override
    public String getActiveUrl() {
        return "";
    }

    @Override
    public String getIntroduceUrl() {
        return null;
    }

    /**
     * ServerConfig.getClientUrl forwards here, so it is always empty for this provider.
     */
    @Override
    public String getIpcClientUrl() {
        return "";
    }
}
