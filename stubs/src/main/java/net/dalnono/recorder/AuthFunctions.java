/*
 * Recorder stand-in: log-in and sessions (auth.*), as login/AuthHelper calls them.
 */
package net.dalnono.recorder;

import java.util.Map;

class AuthFunctions {
	static final int RIGHT_ACCESS = 1;
	static final int RIGHT_ADMIN = 2;
	static final int RIGHT_REMOTE = 8;

	static void register(Recorder oRec) {
		// (name, password, force, remote) -> a new session, or "noauth", "noremote", "exists",
		// "maxsession"
		oRec.put("auth.loginUser", rgo -> {
			Map<String, Object> rghUser = oRec.checkPassword((String) rgo[0], (String) rgo[1]);
			if (rghUser == null)
				return "noauth";
			String sName = (String) rghUser.get("sName");
			if (!oRec.hasRight(sName, RIGHT_ACCESS))
				return "noauth";
			if ((Boolean) rgo[3] && !oRec.hasRight(sName, RIGHT_REMOTE))
				return "noremote";
			if (!oRec.getSessions(sName).isEmpty()) {
				if (!(Boolean) rgo[2])
					return "exists";
				// forced: the user's other sessions end (their clients see the 101 of the new one)
				for (String sSess : oRec.getSessions(sName))
					oRec.closeSession(sSess);
			}
			int bMax = (Integer) oRec.settings("system").getOrDefault("bMaxLoginSession", 0);
			if ((Boolean) rgo[3] && bMax > 0 && oRec.getSessionCount() >= bMax)
				return "maxsession";
			return oRec.openSession(sName);
		});
		// (session, force, remote) -> the session's user name, or "noauth"
		oRec.put("auth.loginSession", rgo -> {
			return oRec.isValidSession((String) rgo[0]) ? oRec.checkSession((String) rgo[0]) : "noauth";
		});
		// (session) -> whether it was open; a stale session is no fault here (a booted client
		// logs its old session out)
		oRec.put("auth.logoutUser", rgo -> oRec.closeSession((String) rgo[0]));
		oRec.put("auth.checkExists", rgo -> oRec.isValidSession((String) rgo[0]));
		// (name, password) -> whether they are an administrator's
		oRec.put("auth.checkHasAdmin", rgo -> {
			Map<String, Object> rghUser = oRec.checkPassword((String) rgo[0], (String) rgo[1]);
			return rghUser != null && oRec.hasRight((String) rghUser.get("sName"), RIGHT_ADMIN);
		});
	}
}
