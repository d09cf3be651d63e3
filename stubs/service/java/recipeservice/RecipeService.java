/*
 * Stand-in for the recipe web service, which can't be had here. It answers the service's contract
 * from recipes.json (newest recipe first) on http://localhost:<port>/, and prints each request's
 * path and query.
 */
package recipeservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class RecipeService {

    public static final int PAGE_SIZE = 12;
    /** The key that the app signs its secure requests with. */
    public static final String SIGNING_KEY = "YOUR_SIGNING_KEY";

    /** Each request's path and query, oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<JsonObject> recipes = new ArrayList<>();
    private final HttpServer server;
    private volatile String signingKey = SIGNING_KEY;

    public RecipeService(int port) throws IOException {
        String base = "http://localhost:" + port + "/";
        try (Reader data = new InputStreamReader(RecipeService.class.getResourceAsStream("/recipes.json"), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(data).getAsJsonArray()) {
                JsonObject recipe = element.getAsJsonObject();
                recipe.addProperty("image", base + recipe.get("image").getAsString());
                if (recipe.has("recipeInstructions")) {
                    for (JsonElement step : recipe.getAsJsonArray("recipeInstructions")) {
                        JsonObject image = step.getAsJsonObject();
                        if (image.has("src")) {
                            image.addProperty("src", base + image.get("src").getAsString());
                        }
                    }
                }
                recipes.add(recipe);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void setSigningKey(String signingKey) {
        this.signingKey = signingKey;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String request = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        System.out.println("recipe service: GET " + request);
        requests.add(request);
        // "/en/v2/recipes/3" splits into "", "en", "v2", "recipes", "3"; "/images/a.png" into "", "images", "a.png".
        String[] path = uri.getPath().split("/");
        Map<String, String> query = query(uri.getRawQuery());
        int status = 200;
        JsonObject answer = new JsonObject();
        if (path.length == 3 && path[1].equals("images")) {
            send(exchange, 200, "image/png", picture(path[2]));
            return;
        } else if (path.length < 4 || !path[2].equals("v2")) {
            status = 404;
        } else if (path.length == 4 && path[3].equals("time")) {
            answer.addProperty("time", System.currentTimeMillis() / 1000);
        } else if (!sign(query.get("userID") + query.get("ts")).equals(query.get("token"))) {
            status = 403;
        } else if (path.length == 5 && path[3].equals("recipes")) {
            JsonObject recipe = find(path[4]);
            if (recipe == null) {
                status = 404;
            } else {
                answer.add("recipe", recipe);
            }
        } else if (path.length == 4 && (path[3].equals("recipes") || path[3].equals("recent"))) {
            answer.add("recipes", page(query));
        } else {
            status = 404;
        }
        if (status != 200) {
            answer.addProperty("error", status);
        }
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Page "offset" of the recipes that hold every type in "q" and whose names hold "n". */
    private JsonArray page(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject recipe : recipes) {
            if (query.containsKey("q") && !holdsTypes(recipe, query.get("q").split(","))) {
                continue;
            }
            String name = recipe.get("name").getAsString().toLowerCase(Locale.ROOT);
            if (query.containsKey("n") && !name.contains(query.get("n").toLowerCase(Locale.ROOT))) {
                continue;
            }
            found.add(recipe);
        }
        int from = Integer.parseInt(query.getOrDefault("offset", "0")) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean holdsTypes(JsonObject recipe, String[] types) {
        List<String> held = new ArrayList<>();
        for (JsonElement ingredient : recipe.getAsJsonArray("ingredients")) {
            held.add(ingredient.getAsJsonObject().get("type").getAsString());
        }
        return held.containsAll(Arrays.asList(types));
    }

    private JsonObject find(String id) {
        for (JsonObject recipe : recipes) {
            if (recipe.get("id").getAsString().equals(id)) {
                return recipe;
            }
        }
        return null;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64 x 64 picture of one colour, taken from the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
