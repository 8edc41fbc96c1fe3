/*
 * Tests the recommendation tables and the two report uploads under Robolectric, against a local
 * ReportServer. Before each test a fresh server takes a free port, and its address goes into the
 * report.server system property, which is cleared after the test. The DAO test writes rows to
 * three tables and reads them back through RecomDao's queries. The upload tests start a task,
 * block on it with a timeout, then check what the server recorded and what ActionStore still
 * holds.
 */
package com.rennenia.applib.recom;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.rennenia.applib.a4u.ActionStore;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import reports.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class RecomTest {

    private Context context;
    private ReportServer server;

    @Before
    public void startReportServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port, so runs don't collide on a fixed one; the
        // server must exist before the property can name its address.
        server = new ReportServer(0);
        System.setProperty("report.server", server.address());
    }

    @After
    public void stopReportServer() {
        server.stop();
        // Clearing the property keeps the next test from posting to this stopped port.
        System.clearProperty("report.server");
    }

    /**
     * Arguments alternate column name and value, and every value is stored as a string, so 0.5
     * becomes "0.5"; an odd count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    private static ContentValues row(Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return row;
    }

    @Test
    public void insertedRowsComeBackFromTheDao() {
        RecomDao.insertRows(context, "ExaAppPackages", new ContentValues[] {
                row("AppId", 1, "AppPackage", "com.example.one"), row("AppId", 7, "AppPackage", "com.example.seven")});
        RecomDao.insertRows(context, "ExaAppConcepts", new ContentValues[] {
                row("AppId", 1, "Phrase", "units", "Relevance", 0.5), row("AppId", 1, "Phrase", "math", "Relevance", 0.25),
                row("AppId", 7, "Phrase", "maps", "Relevance", 1)});
        RecomDao.insertRows(context, "UserConcepts", new ContentValues[] {
                row("AppPackage", "com.a", "Phrase", "units", "Relevance", 0.5), row("AppPackage", "com.b", "Phrase", "units", "Relevance", 0.25),
                row("AppPackage", "com.b", "Phrase", "maps", "Relevance", 1)});

        // Apps come back one per AppId in the order 1 then 7, each with its phrases grouped into a
        // concept map.
        List<RankedApp> apps = RecomDao.loadAllApps(context);
        assertEquals(2, apps.size());
        assertEquals(1, apps.get(0).appId);
        assertEquals(Map.of("units", 0.5f, "math", 0.25f), apps.get(0).concepts);
        assertEquals(Map.of("maps", 1f), apps.get(1).concepts);
        assertEquals(7, RecomDao.getMaxAppId(context));
        assertEquals("com.example.seven", RecomDao.getAppPackage(context, 7));
        // com.b has two rows but is listed once, in the order com.a, com.b.
        assertEquals(List.of("com.a", "com.b"), RecomDao.getUserPackages(context));
        // Weights add up across packages: units is 0.5 from com.a plus 0.25 from com.b, giving
        // 0.75, and maps is only from com.b, giving 1.
        assertEquals(Map.of("units", 0.75f, "maps", 1f), RecomDao.getUserConceptWeights(context, List.of("com.a", "com.b")));
    }

    private void pendingAction() {
        RecomDao.insertRows(context, "PendingActions", new ContentValues[] {row("Method", 1, "Action", 2, "Package", "com.example.one")});
    }

    @Test
    public void reportedActionsAreClearedWhenTheReplySaysOne() throws Exception {
        pendingAction();
        ActionReportTask task = new ActionReportTask(context);
        task.reportActions();
        // The timed get blocks until the upload finishes, and throws TimeoutException after 10
        // seconds, so the assertions below see its outcome.
        task.get(10, TimeUnit.SECONDS);
        // The stored strings go out as JSON numbers in the order Method, Action, Package, wrapped
        // in report.actions.
        assertEquals("{\"report\":{\"actions\":[{\"Method\":1,\"Action\":2,\"Package\":\"com.example.one\"}]}}", server.reports.get(0));
        assertEquals("APPLIB/APPS 4 YOU", server.userAgents.get(0));
        // The report parsed, so the server answered result 1 and the pending row was removed.
        assertEquals(0, ActionStore.getPendingActions(context).length);
    }

    @Test
    public void actionsStayWhenTheReplyIsNotOne() throws Exception {
        // This server answers result 0 to every request; setting the property below replaces the
        // ReportServer address for this test only, and the @After method still clears it.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] reply = "{\"result\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        refusing.start();
        System.setProperty("report.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        pendingAction();
        ActionReportTask task = new ActionReportTask(context);
        task.reportActions();
        task.get(10, TimeUnit.SECONDS);
        // The server is stopped only after get, once the task has its reply.
        refusing.stop(0);
        assertEquals("com.example.one", ActionStore.getPendingActions(context)[0].packageName);
    }

    @Test
    public void sendReportPostsTheRunStatistics() throws Exception {
        RankedApp app = new RankedApp(7);
        app.rank = 2;
        app.concepts.put("maps", 1f);
        // Of these arguments, only 150, 0.9 and 0.1 are checked below, as Duration, MaxRelev and
        // MinRelev.
        RecomReportTask task = new RecomReportTask(1, 3, 2, 150L, 0.9f, 0.5f, 0.1f, new LinkedList<>(List.of(app)));
        task.sendReport();
        task.get(10, TimeUnit.SECONDS);
        JSONObject report = new JSONObject(server.reports.get(0)).getJSONObject("report");
        // The delta is needed because 0.9f widens to about 0.89999998 as a double, which is not
        // exactly 0.9.
        assertEquals(0.9, report.getDouble("MaxRelev"), 1e-6);
        assertEquals(0.1, report.getDouble("MinRelev"), 1e-6);
        assertEquals(150, report.getLong("Duration"));
        JSONObject ranked = report.getJSONArray("AppsRanks").getJSONObject(0);
        assertEquals(7, ranked.getInt("AppId"));
        // The app has a single concept, maps, and its MatchCnt is asserted to be 1.
        assertEquals(1, ranked.getInt("MatchCnt"));
    }
}
