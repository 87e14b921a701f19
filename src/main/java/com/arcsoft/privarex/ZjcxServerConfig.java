/*
 * Endpoints for this provider that do not depend on the environment. The five server getters
 * return the same hosts whatever ServerConfig.env holds, and only getPaymentUrl switches on it.
 * Its Pro template is identical to IpcServerConfig's Pro template, while Stg uses a different
 * host. Sdbx yields the empty string.
 */
package com.arcsoft.privarex;

class ZjcxServerConfig implements ProviderServerConfig {
    @Override
    public String getCloudServer() {
        return "https://api.partner-three.example";
    }

    @Override
    public String getLookupServer() {
        return "https://esd.partner-three.example/lecam/service/device/getRelayIPList";
    }

    @Override
    public String getOauthServer() {
        return "https://caas.partner-three.example";
    }

    @Override
    public String getLecamServer() {
        // The same host as the lookup endpoint, without its path.
        return "https://esd.partner-three.example";
    }

    @Override
    public String getAlgCloudServer() {
        return "https://fr.partner-three.example";
    }

    @Override
    public String getFeedbackUrl() {
        // Feedback, package purchase and introduction return null, while activation and IPC client
        // return the empty string.
        return null;
    }

    @Override
    public String getCloudPackagePurchaseUrl() {
        return null;
    }

    @Override
    public String getPaymentUrl() {
        String paymentUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                paymentUrl = "https://client.camcloud-cn.example/appPay?json_object=%s";
                break;
            case Stg:
                paymentUrl = "http://client.stg.camcloud-cn.example/appPay?json_object=%s";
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
