/*
 * Runs the application on a random port and drives the sweep endpoint under /qtp/run. One test
 * reads the spreadsheet whose file URI comes back as data and checks each call's outcome. The
 * other sets platform.server and expects a refusal with no new file.
 */
package ink.huaxun.test.controller;

import com.alibaba.excel.EasyExcel;
import ink.huaxun.core.vo.Result;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sets excel.cell-max-length to 20, the limit against which the POST parameter cell is checked
 * below.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "excel.cell-max-length=20")
class QualificationTestProcedureControllerTest {

    private static final String TOKEN = "Bearer qtp";

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private ConfigurableEnvironment environment;

    @Test
    void sweepWritesEachOutcomeOfEachRound() {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.AUTHORIZATION, TOKEN);
        Result result = restTemplate.exchange("/qtp/run/2", HttpMethod.GET, new HttpEntity<>(headers), Result.class).getBody();
        File file = new File(URI.create((String) result.getData()));
        List<Map<Integer, String>> rows;
        try {
            rows = EasyExcel.read(file).sheet().doReadSync();
        } finally {
            file.delete();
        }
        Map<String, List<Map<Integer, String>>> calls = rows.stream()
                .collect(Collectors.groupingBy(row -> row.get(1) + " " + URI.create(row.get(0)).getPath().replaceAll("\\d+$", "{id}")));
        // PUT /demo/base, whose body type has no fields, is expected to write no row at all.
        assertEquals(Set.of("POST /demo/post", "GET /demo/get/{id}", "PATCH /demo/patch", "GET /demo/text"), calls.keySet());
        calls.values().forEach(list -> assertEquals(2, list.size()));
        for (Map<Integer, String> row : calls.get("POST /demo/post")) {
            // Column 3 holds the message, here the echoed count.
            assertTrue(row.get(3).matches("\\d+"), row.get(3));
            assertEquals(19, row.get(2).length());
            assertTrue(row.get(2).startsWith("参数过长："));
        }
        // The get endpoint echoes the Authorization header, so this proves the sweep forwarded the
        // caller's token.
        calls.get("GET /demo/get/{id}").forEach(row -> assertEquals(TOKEN, row.get(3)));
        calls.get("PATCH /demo/patch").forEach(row -> assertEquals("方法必须指定请求方式", row.get(3)));
        calls.get("GET /demo/text").forEach(row -> assertEquals("返回数据格式错误", row.get(3)));
    }

    @Test
    void serverRefusesAndWritesNoFile() {
        environment.getPropertySources().addFirst(new MapPropertySource("server", Map.of("platform.server", "true")));
        int files = new File("").getAbsoluteFile().list().length;
        try {
            assertEquals(Result.forbidden().getCode(), restTemplate.getForObject("/qtp/run/1", Result.class).getCode());
        } finally {
            // The source is removed in finally because the Spring context and its environment are
            // shared between the tests of this class.
            environment.getPropertySources().remove("server");
        }
        assertEquals(files, new File("").getAbsoluteFile().list().length);
    }
}
