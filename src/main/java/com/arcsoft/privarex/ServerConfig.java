/*
 * Holds two pieces of static state, the provider config and the environment, and forwards each URL
 * getter to that config. Provider classes read the environment back through getEnv, so a returned
 * URL depends on both setServerType and setEnv at the moment of the call.
 */
package com.arcsoft.privarex;

/**
 * Static facade over the active provider config. Several names map to different getters, for
 * example getClientServer returns getAlgCloudServer.
 */
public class ServerConfig {
	public static String getAlgCloudServer() {
		return config.getCloudServer();
	}

	public static String getRelayServer() {
		return config.getLookupServer();
	}

	public static String getCaasServer() {
		return config.getLecamServer();
	}

	public static String getClientServer() {
		return config.getAlgCloudServer();
	}

	public static String getFrServer() {
		return config.getOauthServer();
	}

	public static String getFeedbackUrl() {
		return config.getFeedbackUrl();
	}

	public static String getCloudPackageUrl() {
		return config.getCloudPackagePurchaseUrl();
	}

	/**
	 * This forwards to getActiveUrl, not getPaymentUrl; under the Ali config it returns "".
	 */
	public static String getPayUrl() {
		return config.getActiveUrl();
	}

	public static String getIntroduceUrl() {
		return config.getIntroduceUrl();
	}

	public static String getPaymentUrl() {
		return config.getPaymentUrl();
	}

	public static String getClientUrl() {
		return config.getIpcClientUrl();
	}

	/**
	 * Defaults to AWS until setServerType is called; unknown providers leave the current config
	 * unchanged.
	 */
	private static ProviderServerConfig config = new AwsServerConfig();
    /**
     * Package-private, so code in this package can assign it directly as well as through setEnv.
     */
    static ServerEnv env = ServerEnv.Pro;

	/**
	 * Each call builds a new config instance, even for the provider already set. IPC and IPC_GZGD
	 * install the same class, and a null argument throws NullPointerException in the switch.
	 */
	public static void setServerType(CloudProvider cm) {
		switch (cm) {
			case AWS:
				config = new AwsServerConfig();
				Logger.debug("SERVERCONFIG", "Set to AWS server");
				break;
			case ALI:
				config = new AliServerConfig();
				Logger.debug("SERVERCONFIG", "Set to ALI server");
				break;
			case CMCC:
				config = new CmccServerConfig();
				Logger.debug("SERVERCONFIG", "Set to CMCC server");
				break;
			case CHANGXING:
				config = new ZjcxServerConfig();
				Logger.debug("SERVERCONFIG", "Set to CHANGXING server");
				break;
			case IPC:
				config = new IpcServerConfig();
				Logger.debug("SERVERCONFIG", "Set to IPC server");
				break;
			case IPC_GZGD:
				config = new IpcServerConfig();
				Logger.debug("SERVERCONFIG", "Set to IPC server");
				break;
			case IPC_INTERNATIONAL:
				config = new IpcInternationalServerConfig();
				Logger.debug("SERVERCONFIG", "Set to IPC_INTERNATIONAL server");
				break;
			case LOCAL:
				config = new LocalServerConfig();
				Logger.debug("SERVERCONFIG", "Set to LOCAL server");
				break;
			default:
				break;
		}
	}

    public static void setEnv(ServerEnv value) {
        env = value;
    }

    public static ServerEnv getEnv() {
        return env;
    }

    /**
     * Production needs both the Privarex provider and the Pro environment.
     */
    public static boolean isProduction() {
        // For example, the Privarex app mode with env Stg returns false.
        return (AppConfig.appMode == AppMode.Privarex)
                && (env == ServerEnv.Pro);
    }
}
