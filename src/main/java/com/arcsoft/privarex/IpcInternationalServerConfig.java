/*
 * Supplies one set of ProviderServerConfig endpoints and chooses each base address by the global
 * ServerConfig.env. Each switch covers production, staging and sandbox; any other environment logs
 * a warning and gets null, so callers must handle null. Feedback, cloud package purchase and
 * introduction URLs are null in every environment, while the active and IPC client URLs are always
 * empty strings. The payment getter differs in style: it has no warning branch.
 */
package com.arcsoft.privarex;

/**
 * The Sdbx lookup host "iesd.sdbxcamcloud.example" has no dot between "sdbx" and the domain,
 * unlike the other Sdbx hosts.
 */
class IpcInternationalServerConfig implements ProviderServerConfig {
    @Override
    public String getCloudServer(){
        // ServerConfig.env is read on every call and not cached, so an environment change takes
        // effect on the next lookup.
        switch (ServerConfig.env) {
            case Pro:
                return "https://iapi.camcloud.example";

            case Stg:
                return "https://iapi.stg.camcloud.example";

            case Sdbx:
                return "https://iapi.sdbx.camcloud.example";

            default:
                // Every method in this class logs under the tag name "Ali.getAlgCloudServer"
                // whatever method is actually called.
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLookupServer(){
        switch (ServerConfig.env) {
            case Pro:
                // This getter returns a full service path, not only a base host as the other
                // getters do.
                return "https://iesd.camcloud.example/lecam/service/device/getRelayIPList";

            case Stg:
                return "https://iesd.stg.camcloud.example/lecam/service/device/getRelayIPList";

            case Sdbx:
                return "https://iesd.sdbxcamcloud.example/lecam/service/device/getRelayIPList";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getOauthServer(){
        switch (ServerConfig.env) {
            case Pro:
                return "https://icaas.camcloud.example";

            case Stg:
                return "https://icaas.stg.camcloud.example";

            case Sdbx:
                return "https://icaas.sdbx.camcloud.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLecamServer(){
        switch (ServerConfig.env) {
            case Pro:
                return "https://client.camcloud.example";

            case Stg:
                return "https://client.stg.camcloud.example";

            case Sdbx:
                return "https://client.sdbx.camcloud.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    /**
     * Staging uses a plain-http IP and sandbox an https IP. Both are the same addresses
     * IpcServerConfig uses.
     */
    @Override
    public String getAlgCloudServer(){
        switch (ServerConfig.env) {
            case Pro:
                return "https://ifr.camcloud.example";

            case Stg:
                return "http://203.0.113.20";

            case Sdbx:
                return "https://203.0.113.10";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getFeedbackUrl(){
        return null;
    }

    @Override
    public String getCloudPackagePurchaseUrl(){
        return null;
    }

    /**
     * The template takes json_object through %s. Sandbox returns "", not null.
     */
    @Override
    public String getPaymentUrl(){
        // Because of this starting value, every environment other than production and staging gets
        // the empty string, not only sandbox, and no warning is logged.
        String paymentUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                paymentUrl = "https://pay.camcloud.example/paypalPayment?json_object=%s";
                break;
            case Stg:
                paymentUrl = "https://pay.stg.camcloud.example/paypalPayment?json_object=%s";
                break;
            default:
                break;
        }
        return paymentUrl;
    }

    @Override
    public String getActiveUrl(){
        // Returns "" rather than null in every environment, so a caller that tests only for null
        // will see an empty URL here.
        return "";
    }

    @Override
    public String getIntroduceUrl(){
        return null;
    }

    @Override
    public String getIpcClientUrl(){
        return "";
    }
}
