/*
 * Maps the current ServerConfig.env value to this provider's endpoints. Each getter reads env
 * again on every call, so changing env changes what later calls return without rebuilding the
 * object. Pro, Stg and Sdbx hosts follow one naming pattern, with the tier label in the hostname.
 * A value with no case logs a warning under the SERVERCONFIG tag and returns null. Getters with no
 * page for this provider return either null or the empty string, and the getters differ on which
 * one they return.
 */
package com.arcsoft.privarex;

class AwsServerConfig implements ProviderServerConfig {
    @Override
    public String getCloudServer() {
        // Every server getter here follows the same switch: Pro, Stg and Sdbx return a base host
        // with no trailing slash, and any other value falls to default, which logs and then
        // returns null.
        switch (ServerConfig.env) {
            case Pro:
                return "https://api.camcloud.example";

            case Stg:
                return "https://api.stg.camcloud.example";

            case Sdbx:
                return "https://api.sdbx.camcloud.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Aws.getCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLookupServer() {
        // Unlike the other hosts, the lookup value is a complete endpoint path rather than a base
        // host.
        switch (ServerConfig.env) {
            case Pro:
                return "https://www.camcloud.example/lecam/service/device/getRelayIPList";

            case Stg:
                return "https://www.stg.camcloud.example/lecam/service/device/getRelayIPList";

            case Sdbx:
                return "https://www.sdbx.camcloud.example/lecam/service/device/getRelayIPList";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Aws.getLookupServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getOauthServer() {
        switch (ServerConfig.env) {
            case Pro:
                return "https://caas.camcloud.example";

            case Stg:
                return "https://caas.stg.camcloud.example";

            case Sdbx:
                return "https://caas.sdbx.camcloud.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Aws.getOauthServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    /**
     * The client host is the same as the one IpcInternationalServerConfig returns for each environment.
     */
    @Override
    public String getLecamServer() {
        switch (ServerConfig.env) {
            case Pro:
                return "https://client.camcloud.example";

            case Stg:
                return "https://client.stg.camcloud.example";

            case Sdbx:
                return "https://client.sdbx.camcloud.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Aws.getLecamServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getAlgCloudServer() {
        // Sdbx points at a bare numeric address instead of a named host, and Stg uses the http
        // scheme while Pro uses https.
        switch (ServerConfig.env) {
            case Pro:
                return "https://fr.camcloud.example";

            case Stg:
                return "http://fr.stg.camcloud.example";

            case Sdbx:
                return "https://203.0.113.10";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Aws.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getFeedbackUrl() {
        // No feedback page exists for this provider, so this returns null, whereas getActiveUrl
        // and getIpcClientUrl return the empty string.
        return null;
    }

    @Override
    public String getCloudPackagePurchaseUrl() {
        return null;
    }

    @Override
    public String getPaymentUrl() {
        // Starts as the empty string, so Sdbx, which has no case, returns "" without a warning,
        // unlike the server getters, which log and return null.
        String paymentUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                // The %s is a format placeholder for the json_object query value; whoever formats
                // the template must supply it.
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
    public String getActiveUrl() {
        return "";
    }

    @Override
    public String getIntroduceUrl() {
        return null;
    }

    @Override
    public String getIpcClientUrl() {
        return "";
    }
}
