// Part of the backend stand-in (stubs.backend.Backend): reads a request body the way the app sends it
// (a JSON object, multipart/form-data from Retrofit or loopj, or a url-encoded form).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a request body into text fields and file parts, choosing the format from the trimmed
 * body's first characters: "{" as JSON, "--" as multipart, anything else non-empty as a
 * url-encoded form; the Content-Type header is never read, and a JSON body that is not an object,
 * such as an array, gives no fields.
 */
final class AccountForm {

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text fields (JSON values as sent; form and multipart text parts as strings). */
    final JsonObject fields = new JsonObject();

    /** File parts by field name, and their file names. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    private AccountForm() {
    }

    static AccountForm of(Backend.Request request) throws UnsupportedEncodingException {
        AccountForm form = new AccountForm();
        byte[] body = request.body;
        String text = request.text().trim();
        if (text.startsWith("{")) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    form.fields.add(e.getKey(), e.getValue());
                }
            }
        } else if (text.startsWith("--")) {
            form.readMultipart(body);
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.fields.addProperty(key, value);
            }
        }
        return form;
    }

    /** The field as a string, or null when absent or JSON null. */
    String get(String key) {
        JsonElement e = fields.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field trimmed, "" when absent. */
    String text(String key) {
        String value = get(key);
        return value == null ? "" : value.trim();
    }

    /** The parts between boundary lines; the boundary is the body's first line. */
    private void readMultipart(byte[] body) {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        if (lineEnd < 0) {
            return;
        }
        byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
        int pos = lineEnd + 2;
        while (pos < body.length) {
            int headersEnd = indexOf(body, headerEnd, pos);
            if (headersEnd < 0) {
                return;
            }
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int start = headersEnd + 4;
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                return;
            }
            byte[] content = Arrays.copyOfRange(body, start, end);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher fileName = FILE_NAME.matcher(headers);
                // A named part with a filename goes to files and fileNames, other named parts
                // become string fields, and parts with no name are dropped.
                if (fileName.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), fileName.group(1));
                } else {
                    fields.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return;
            }
            pos += 2;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
