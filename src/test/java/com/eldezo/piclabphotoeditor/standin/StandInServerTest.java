package com.eldezo.piclabphotoeditor.standin;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The stand-in server answers the app's unchanged urls through the JVM's proxy and trust-store settings.
 */
@RunWith(AppTestRunner.class)
public class StandInServerTest {

    /** The sticker server's background list holds the files of data/bg, and a listed file downloads. */
    @Test
    public void backgroundListHoldsTheBgFolder() throws Exception {
        StandInServer server = StandInServer.start();
        JSONArray posts = posts(MainActivity.backgroundApiUrl);
        List<String> expected;
        try (Stream<Path> files = Files.list(Paths.get("stubs/server/data/bg"))) {
            expected = files.map(f -> server.filesUrl() + "bg/" + f.getFileName()).sorted().collect(Collectors.toList());
        }
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            listed.add(posts.getJSONObject(i).getString("message"));
        }
        assertEquals(expected, listed);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/bg/bg1.png")),
                fetch(listed.get(0)));
    }

    /** The https app list API1 (ExitGoogleActivity's apiUrl1) holds the apps of data/apps/API1.txt. */
    @Test
    public void appListHoldsItsDataFile() throws Exception {
        StandInServer server = StandInServer.start();
        JSONArray posts = posts("https://exitapps.example/admin_api/Exit_Api/API1/api.php");
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/data/apps/API1.txt")).stream()
                .filter(line -> !line.startsWith("#")).collect(Collectors.toList());
        assertEquals(lines.size(), posts.length());
        for (int i = 0; i < posts.length(); i++) {
            JSONObject app = posts.getJSONObject(i);
            String[] fields = {app.getString("message"), app.getString("appicon"), app.getString("applink")};
            String[] line = lines.get(i).split("\\|");
            assertEquals(Arrays.asList(line[0], server.filesUrl() + "icons/" + line[1], line[2]), Arrays.asList(fields));
        }
    }

    private static JSONArray posts(String url) throws Exception {
        return new JSONObject(new String(fetch(url), StandardCharsets.UTF_8)).getJSONArray("posts");
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
