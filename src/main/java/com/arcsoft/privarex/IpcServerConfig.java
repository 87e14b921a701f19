/*
 * Supplies this provider's endpoints, resolved from ServerConfig.env on each call. The same client
 * host string appears in getLecamServer, getPaymentUrl and getIpcClientUrl for Pro and Stg, so
 * these values stay in step only if they are edited together. Feedback, package purchase and
 * introduction return null, while activation returns the empty string. A value with no case logs a
 * warning and returns null from the server getters.
 */
package com.arcsoft.privarex;

class IpcServerConfig implements ProviderServerConfig {
    @Override
    public String getCloudServer() {
        // A value with no case falls to default, which logs under SERVERCONFIG and returns null.
        // The same pattern holds for the other server getters here.
        switch (ServerConfig.env) {
            case Pro:
                return "https://api.camcloud-ipc.example";

            case Stg:
                return "https://api.stg.camcloud-ipc.example";

            case Sdbx:
                return "https://api.sdbx.camcloud-ipc.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLookupServer() {
        switch (ServerConfig.env) {
            case Pro:
                // The value is a full endpoint path. Sdbx uses a www host, while Pro and Stg use
                // the esd host.
                return "https://esd.camcloud-ipc.example/lecam/service/device/getRelayIPList";

            case Stg:
                return "https://esd.stg.camcloud-ipc.example/lecam/service/device/getRelayIPList";

            case Sdbx:
                return "https://www.sdbx.camcloud-ipc.example/lecam/service/device/getRelayIPList";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getOauthServer() {
        switch (ServerConfig.env) {
            case Pro:
                return "https://caas.camcloud-ipc.example";

            case Stg:
                return "https://caas.stg.camcloud-ipc.example";

            case Sdbx:
                return "https://caas.sdbx.camcloud-ipc.example";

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
                // Pro and Sdbx clients sit on a different domain from this provider's other hosts.
                // Stg stays on the provider's own domain and uses the http scheme.
                return "https://client.camcloud-cn.example";

            case Stg:
                return "http://client.stg.camcloud-ipc.example";

            case Sdbx:
                return "https://client.sdbx.camcloud-cn.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ali.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getAlgCloudServer(){
        // Stg and Sdbx point at numeric addresses. The Sdbx value is identical to the one
        // AwsServerConfig returns for Sdbx.
        switch (ServerConfig.env) {
            case Pro:
                return "https://fr.camcloud-ipc-intl.example";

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

    @Override
    public String getPaymentUrl(){
        // Starting from the empty string means Sdbx returns "" without a warning. The %s takes the
        // json_object value.
        String paymentUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                paymentUrl = "https://client.camcloud-cn.example/appPay?json_object=%s";
                break;
            case Stg:
                paymentUrl = "http://client.stg.camcloud-ipc.example/appPay?json_object=%s";
                break;
            default:
                break;
        }
        return paymentUrl;
    }

    @Override
    public String getActiveUrl(){
        return "";
    }

    @Override
    public String getIntroduceUrl(){
        return null;
    }

    @Override
    public String getIpcClientUrl(){
        // There is no Sdbx case here, so in Sdbx this logs a warning and returns null. By
        // contrast, getPaymentUrl returns "" for Sdbx.
        switch (ServerConfig.env) {
            case Pro:
                return "https://client.camcloud-cn.example";

            case Stg:
                return "http://client.stg.camcloud-ipc.example";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Ipc.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }
}
