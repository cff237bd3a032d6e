package route.genie.navigator.SKOfflineMaps.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's package list: {"version": n, "packages": [{"code", "type", "parent",
 * "name", "skm", "txg", "zip"}]}, where each file is {"url", "size"}. Regions without files
 * (continents, countries) only give their name and parent.
 */
public class MapDataParser {

    /**
     * @param maps        receives the downloadable packages
     * @param namesByCode receives the name of every region, packages included
     * @param parentCodes receives the parent region of every region that has one
     * @throws IOException when the list can't be read or is not a package list
     */
    public void parseMapJsonData(List<MapDownloadResource> maps, Map<String, String> namesByCode,
                                 Map<String, String> parentCodes, InputStream inputStream) throws IOException {
        JsonArray packages;
        // Closing the reader also closes the given stream, so the caller must not reuse it.
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            // Empty input, a JSON array or an object without "packages" all end up as the same
            // IOException.
            if (!root.isJsonObject() || !root.getAsJsonObject().has("packages")) {
                throw new IOException("Not a package list");
            }
            packages = root.getAsJsonObject().getAsJsonArray("packages");
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Malformed package list", e);
        }
        // Entries are read outside the try. A missing "code" or "name" throws
        // NullPointerException, not IOException, and what was already added stays in the lists and
        // maps.
        for (JsonElement element : packages) {
            JsonObject entry = element.getAsJsonObject();
            String code = entry.get("code").getAsString();
            namesByCode.put(code, entry.get("name").getAsString());
            // Top-level regions have no parent and are left out of parentCodes.
            if (entry.has("parent")) {
                parentCodes.put(code, entry.get("parent").getAsString());
            }
            // Only entries with all three files become packages; the rest still add their names
            // and parents.
            if (entry.has("skm") && entry.has("txg") && entry.has("zip")) {
                MapDownloadResource map = new MapDownloadResource();
                map.setCode(code);
                // "type" is read only for packages, so regions without files need none.
                map.setSubType(entry.get("type").getAsString());
                JsonObject skm = entry.getAsJsonObject("skm");
                map.setSkmFileUrl(skm.get("url").getAsString());
                map.setSkmFileSize(skm.get("size").getAsLong());
                JsonObject txg = entry.getAsJsonObject("txg");
                map.setTXGFileUrl(txg.get("url").getAsString());
                map.setTXGFileSize(txg.get("size").getAsLong());
                JsonObject zip = entry.getAsJsonObject("zip");
                map.setZipFileUrl(zip.get("url").getAsString());
                map.setZipFileSize(zip.get("size").getAsLong());
                maps.add(map);
            }
        }
    }
}
