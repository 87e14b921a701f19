/*
 * Endpoints for the local provider, of which only Pro has real hosts. Stg and Sdbx get the empty
 * string from the four server getters. Null comes back from those getters only for an env value
 * with no case, after a warning. The Pro feedback and package-purchase pages are the same ones
 * CmccServerConfig returns for Pro. getPaymentUrl logs on every call and returns null.
 */
package com.arcsoft.privarex;

class LocalServerConfig implements ProviderServerConfig {

    @Override
    public String getCloudServer() {
        switch (ServerConfig.env) {
            case Pro:
                return "https://api.camcloud-local.example";

            case Stg:
                // Stg and Sdbx return "" rather than null, so a null check alone does not catch
                // the missing host.
                return "";

            case Sdbx:
                return "";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getCloudServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLookupServer() {
        switch (ServerConfig.env) {
            case Pro:
                return "https://esd.camcloud-local.example/lecam/service/device/getRelayIPList";

            case Stg:
                return "";

            case Sdbx:
                return "";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getLookupServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getOauthServer() {
        switch (ServerConfig.env) {
            case Pro:
                return "https://caas.camcloud-local.example";

            case Stg:
                return "";

            case Sdbx:
                return "";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getOauthServer", ServerConfig.env.name()));
                break;
        }
        return null;
    }

    @Override
    public String getLecamServer() {
        switch (ServerConfig.env) {
            case Pro:
                // The client host equals the lookup endpoint with its path removed.
                return "https://esd.camcloud-local.example";

            case Stg:
                return "";

            case Sdbx:
                return "";

            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getLecamServer", ServerConfig.env.name()));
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
        String feedbackUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                feedbackUrl = "https://h.partner-two.example/feedback?json_object=%s";
                break;
            case Stg:
                // Stg breaks out with the empty default and no warning. Sdbx, which has no case,
                // reaches default and warns, yet still returns "" because the variable is never
                // reassigned.
                break;
            default:
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getFeedbackUrl", ServerConfig.env.name()));
                break;
        }
        return feedbackUrl;
    }

    @Override
    public String getCloudPackagePurchaseUrl() {
        String purchaseUrl = "";
        switch (ServerConfig.env) {
            case Pro:
                purchaseUrl = "https://www.partner-two.example/ammp/app/cloudPackage";
                break;
            case Stg:
                break;
            default:
                // The same holds here: Sdbx logs a warning but returns "", not null.
                Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getHemuPurchaseUrl", ServerConfig.env.name()));
                break;
        }
        return purchaseUrl;
    }

    @Override
    public String getPaymentUrl() {
        // Warns in every environment, then returns null.
        Logger.warn("SERVERCONFIG", String.format("Method not implement: %s, env=[%s]", "LOCAL.getXunpuyiPurchaseUrl", ServerConfig.env.name()));
        return null;
    }

    @Override
    public String getActiveUrl() {
        // Activation, introduction and IPC client pages are the empty string in all environments,
        // never null.
        return "";
    }

    @Override
    public String getIntroduceUrl() {
        return "";
    }

    @Override
    public String getIpcClientUrl() {
        return "";
    }
}
