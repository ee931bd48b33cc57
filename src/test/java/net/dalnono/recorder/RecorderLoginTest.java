/*
 * Starts the recorder, sets the Store flags the client reads, and shares one NotifyModel and one
 * AuthHelper for localhost across all tests. Before each test, every open session of the three
 * accounts is closed, so a plain log-in is not answered EXISTS. The tests check the general and
 * server models, log-in statuses, rights and cameras, log-out, and the online-user list fed by
 * notifications.
 */
package net.dalnono.recorder;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.OnlineModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NoAuthError;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;

/**
 * The client's start-up, log-in, log-out and online-user models against the recorder stand-in,
 * joined as DView joins them with --server=localhost --direct.
 */
public class RecorderLoginTest {
	private static NotifyModel oNotifyModel;
	private static AuthHelper oAuthHelper;

	@BeforeClass
	public static void connect() throws Exception {
		// Recorder.start() is called again before each test to get the instance, so it can be
		// called more than once.
		Recorder.start();
		Store oStore = Store.getInstance();
		// These Store keys are set before any model or the helper is made.
		oStore.set("sVersion", "5.1.3");
		oStore.set("fEview", false);
		oStore.set("fLocal", false);
		oStore.set("fDirect", true);
		oStore.set("oMetaModel", new MetaModel());
		oNotifyModel = new NotifyModel();
		oAuthHelper = new AuthHelper(oNotifyModel, "localhost");
	}

	/** Sessions that other clients left open would answer the first log-ins EXISTS: they end */
	@Before
	public void endOtherSessions() throws Exception {
		// Sessions of operator, guest and admin are closed; sessions of other accounts stay open.
		Recorder oRec = Recorder.start();
		for (String sName : new String[] { "operator", "guest", "admin" })
			for (String sSess : oRec.getSessions(sName))
				oRec.closeSession(sSess);
	}

	@Test
	public void startupShowsAnUnlicensedRecorderThatRefusesAKey() {
		GeneralModel oGeneral = new GeneralModel();
		oGeneral.load();
		// An unlicensed recorder: serial 4100, four cameras, a product seed, an empty key and no
		// "eview" feature.
		assertEquals(4100, oGeneral.getSerial());
		assertEquals(4, oGeneral.getNumcams());
		assertEquals("4100-SEED-7F3A-19C2", oGeneral.getProductSeed());
		assertEquals("", oGeneral.getProductKey());
		assertFalse(oGeneral.checkHasFeature("eview"));

		oGeneral.setProductKey("typed-by-the-user");
		// A key typed by the user that the recorder refuses leaves the key empty.
		assertEquals("", oGeneral.getProductKey());

		ServerModel oServers = new ServerModel();
		oServers.load();
		assertArrayEquals(new String[] { "standin" }, oServers.getListNameAlive());
	}

	@Test
	public void logInLoadsTheUsersRightsAndCamerasAndRefusesWrongOrSecondLogIns() {
		assertEquals(LoginStatus.NOAUTH, oAuthHelper.loginSession("operator", "wrong", false).getStatus());
		// A wrong password and an unknown user both give NOAUTH.
		assertEquals(LoginStatus.NOAUTH, oAuthHelper.loginSession("nobody", "operator", false).getStatus());

		LoginResult oFirst = oAuthHelper.loginSession("operator", "operator", false);
		assertEquals(LoginStatus.SUCCESS, oFirst.getStatus());
		AuthModel oAuth = new AuthModel();
		// The serial passed is 4100, the same one GeneralModel reports.
		oAuth.load(oFirst.getSession(), oFirst.getName(), oFirst.getPassword(), 4100);
		assertEquals("Operator", oAuth.getDescription());
		// Right 32 and camera 2 are granted to operator; right 2 and camera 3 are not.
		assertTrue(oAuth.checkHasRight(32));
		assertFalse(oAuth.checkHasRight(2));
		assertTrue(oAuth.checkHasCamera(2));
		assertFalse(oAuth.checkHasCamera(3));
		assertFalse(oAuth.checkPasswordExpired());

		// A second log-in of the same user without force gives EXISTS.
		assertEquals(LoginStatus.EXISTS, oAuthHelper.loginSession("operator", "operator", false).getStatus());
		// A forced log-in as "Operator" succeeds and ends the first session, so the user name
		// matches regardless of case.
		LoginResult oForced = oAuthHelper.loginSession("Operator", "operator", true);
		assertEquals(LoginStatus.SUCCESS, oForced.getStatus());
		assertFalse(oAuthHelper.checkExists(oFirst.getSession()));
		assertTrue(oAuthHelper.checkExists(oForced.getSession()));
		oAuthHelper.doLogout(oForced.getSession());

		// Only admin with its own password counts as admin; operator does not.
		assertTrue(oAuthHelper.checkHasAdmin("admin", "admin"));
		assertFalse(oAuthHelper.checkHasAdmin("admin", "wrong"));
		assertFalse(oAuthHelper.checkHasAdmin("operator", "operator"));
	}

	@Test
	public void afterLogOutTheSessionIsGoneAndUsingItRaisesNoAuth() {
		LoginResult oLogin = oAuthHelper.loginSession("guest", "guest", false);
		AuthModel oAuth = new AuthModel();
		oAuth.load(oLogin.getSession(), oLogin.getName(), oLogin.getPassword(), 4100);
		// Unlike operator's, guest's password is reported expired.
		assertTrue(oAuth.checkPasswordExpired());

		oAuthHelper.doLogout(oLogin.getSession());
		assertFalse(oAuthHelper.checkExists(oLogin.getSession()));
		try {
			// reload on a logged-out session must throw NoAuthError; returning normally fails the
			// test.
			oAuth.reload();
			fail("a logged-out session must raise NoAuthError");
		} catch (NoAuthError e) {
			// expected
		}
	}

	@Test
	public void notifyDeliversTheHeartbeatAndLogInsToTheOnlineModel() throws Exception {
		OnlineModel oOnline = new OnlineModel(oNotifyModel);
		oNotifyModel.Start();
		// The server time stays "XX:XX XX" until the first heartbeat arrives.
		waitFor(() -> !oOnline.getServerTime().equals("XX:XX XX"));
		// The count is taken as a baseline because other clients may already be online; the checks
		// that follow are relative to it.
		int bBefore = oOnline.getOnlineUserCount();

		LoginResult oLogin = oAuthHelper.loginSession("admin", "admin", false);
		waitFor(() -> oOnline.getOnlineUserCount() == bBefore + 1 && oOnline.getUserList().contains("admin"));

		oAuthHelper.doLogout(oLogin.getSession());
		waitFor(() -> oOnline.getOnlineUserCount() == bBefore && !oOnline.getUserList().contains("admin"));
	}

	private static void waitFor(BooleanSupplier oCondition) throws InterruptedException {
		// Up to 100 polls 100 ms apart, about 10 s. The final assert evaluates the condition once
		// more, so a timeout fails there.
		for (int ix = 0; ix < 100 && !oCondition.getAsBoolean(); ix++)
			Thread.sleep(100);
		assertTrue(oCondition.getAsBoolean());
	}
}
