// Stand-in for the remote log service: this build has no server to upload the SDK's log file to, so the
// upload only notes that it is skipped.
package cn.uc.gamesdk.log;

import android.util.Log;

public final class LogRemote {

	private LogRemote() {
	}

	public static void uploadLogFromFile() {
		Log.i(LogRemote.class.getSimpleName(), "no remote log service here: upload skipped");
	}
}
