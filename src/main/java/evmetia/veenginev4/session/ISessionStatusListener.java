/*
 * One method, called with each MProcessData report the session produces.
 */
package evmetia.veenginev4.session;

import evmetia.veenginev4.basicstruct.MProcessData;

/**
 * Receives the progress and status reports of a session, on the engine's thread.
 */
public interface ISessionStatusListener {
	void onSessionStatus(MProcessData data);
}
