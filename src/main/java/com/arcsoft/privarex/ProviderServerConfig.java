/*
 * Each getter takes no arguments and returns one address as a String, so any choice between
 * environments happens inside the implementation.
 */
package com.arcsoft.privarex;

/**
 * The host set of one cloud provider, chosen by ServerConfig.setServerType; each getter answers
 * for the environment in ServerConfig.env.
 */
interface ProviderServerConfig {
    String getCloudServer();

    String getLookupServer();

    String getOauthServer();

    String getLecamServer();

    String getAlgCloudServer();

    String getFeedbackUrl();

    String getCloudPackagePurchaseUrl();

    String getPaymentUrl();

    String getActiveUrl();

    String getIntroduceUrl();

    String getIpcClientUrl();
}
