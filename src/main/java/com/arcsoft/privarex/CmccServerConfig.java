/*
 * Supplies this provider's endpoints, chosen on each call from ServerConfig.env. Production hosts
 * sit on separate domains from the Stg and Sdbx hosts, so a Pro host cannot be derived from
 * another tier's host by dropping the tier label. Feedback, package-purchase, activation and
 * introduction pages are exposed, several of them as format templates. Payment and the algorithm
 * cloud return null. An unhandled env value makes the server getters log and return null, while
 * most page getters keep their empty-string default.
 */
package com.arcsoft.privarex;

class CmccServerConfig implements ProviderServerConfig {

    @Override
    public String getCloudServer() {
        // A value with no case falls to default, which logs under SERVERCONFIG and returns null.
        // The same pattern holds for the other three server getters.
        switch (ServerConfig.env) {
            case Pro:
                return "https://api.h.partner-one.example";
            case Stg:
                return "https://api.stg.camcloud-mobile.example";
            case Sdbx:
                return "https://api.sdbx.camcloud-sandbox.example";
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLookupServer() {
        switch (ServerConfig.env) {
            case Pro:
                // The lookup value carries the full endpoint path, not just a host.
                return "https://esd.h.partner-one.example/lecam/service/device/getRelayIPList";
            case Stg:
                return "https://esd.stg.camcloud-mobile.example/lecam/service/device/getRelayIPList";
            case Sdbx:
                return "https://esd.sdbx.camcloud-sandbox.example/lecam/service/device/getRelayIPList";
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getOauthServer() {
        switch (ServerConfig.env) {
            case Pro:
                return "https://caas.h.partner-one.example";
            case Stg:
                return "https://caas.stg.camcloud-mobile.example";
            case Sdbx:
                return "https://caas.sdbx.camcloud-sandbox.example";
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLecamServer() {
        switch (ServerConfig.env) {
            case Pro:
                // In Pro the client host is on a different domain from the cloud, lookup and OAuth
                // hosts, whereas Stg and Sdbx keep all four on one domain.
                return "https://h.partner-two.example";
            case Stg:
                return "https://client.stg.camcloud-mobile.example";
            case Sdbx:
                return "https://client.sdbx.camcloud-sandbox.example";
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "Cmcc.getAlgCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getAlgCloudServer() {
        // No algorithm cloud exists for this provider in any environment.
        return null;
    }

    @Override
    public String getFeedbackUrl() {
        // The empty-string default means Sdbx returns "" silently. Pro and Stg return a template
        // whose %s takes the json_object value, and the Pro page is on the same host as the Pro
        // client server.
        String feedbackUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                feedbackUrl = "https://h.partner-two.example/feedback?json_object=%s";
                break;
            case Stg:
                feedbackUrl = "http://client.stg.camcloud-mobile.example/feedback?json_object=%s";
                break;
            default:
                break;
        }
        return feedbackUrl;
    }

    @Override
    public String getCloudPackagePurchaseUrl() {
        String purchaseUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                // Stg uses a numeric address with an explicit port instead of a named host. Sdbx
                // keeps the empty default.
                purchaseUrl = "https://www.partner-two.example/ammp/app/cloudPackage";
                break;
            case Stg:
                purchaseUrl = "https://203.0.113.30:8143/ammp/app/cloudPackage";
                break;
            default:
                break;
        }
        return purchaseUrl;
    }

    @Override
    public String getPaymentUrl() {
        // Returns null, while getIpcClientUrl below returns the empty string, so the two absent
        // values need different checks.
        return null;
    }

    @Override
    public String getActiveUrl() {
        // The %s takes the user token. Sdbx has no case and returns "".
        String url = "";
        switch (ServerConfig.env) {
            case Pro:
                url = "https://www.partner-two.example/active/?userToken=%s";
                break;
            case Stg:
                url = "http://203.0.113.30:8117/active/?userToken=%s";
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public String getIntroduceUrl() {
        // Declared without a value, so the compiler requires every branch to assign it. Sdbx
        // reuses the Stg address, and default assigns null after logging. %1$s is a positional
        // placeholder: String.format(template, "abc") gives a URL ending in userToken=abc, the
        // same as %s would with one argument.
        String introduceUrl;
        switch (ServerConfig.env) {
            case Pro:
                introduceUrl = "https://www.partner-two.example/introduce/?userToken=%1$s";
                break;
            case Stg:
                introduceUrl = "http://203.0.113.30:8117/introduce/?userToken=%1$s";
                break;
            case Sdbx:
                introduceUrl = "http://203.0.113.30:8117/introduce/?userToken=%1$s";
                break;
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %1$s, env=[%2$s]", "LOCAL.getHemuXiaoMiMiUrl", ServerConfig.env.name()));
                introduceUrl = null;
                break;
        }
        return introduceUrl;
    }

    @Override
    public String getIpcClientUrl() {
        return "";
    }
}
