// Stand-in for the news site the app reads (its own host and media-host.example), which no
// machine here reaches. A small HTTP server on the JDK's com.sun.net.httpserver that builds every
// page at request time from the posts in stubs/site/posts.tsv, in the HTML shapes the app's
// selectors read. The app reaches it as an HTTP proxy: http.proxyHost and http.proxyPort.
// Run alone from the project's root: java -cp target/test-classes site.NewsSite [port]
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class NewsSite {
    public static final String SITE = "http://www.channelstv.com";
    private static final String UPLOADS = SITE + "/wp-content/uploads/";

    /** One line of posts.tsv. */
    static class Post {
        String slug, date, programme, author, picture, video, title;
        List<String> categories, paragraphs;

        String url() {
            return SITE + "/" + date + "/" + slug + "/";
        }
    }

    private final List<Post> posts = new ArrayList<>();
    private final Map<String, String> served = new ConcurrentHashMap<>();
    private final HttpServer server;

    public NewsSite(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/site/posts.tsv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty())
                continue;
            String[] f = line.split("\t");
            Post p = new Post();
            p.slug = f[0];
            p.date = f[1];
            p.categories = Arrays.asList(f[2].split(","));
            p.programme = f[3];
            p.author = f[4];
            p.picture = f[5].equals("-") ? null : UPLOADS + p.date + "/" + f[5];
            p.video = f[6].equals("-") ? null : f[6];
            p.title = f[7];
            p.paragraphs = Arrays.asList(f).subList(8, f.length);
            posts.add(p);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the site on a free loopback port and points the JVM's HTTP proxy setting at it. */
    public static NewsSite startAsProxy() throws IOException {
        NewsSite site = new NewsSite(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.port()));
        return site;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves body, in a page of its own, at path in place of what the site builds there. */
    public void serve(String path, String body) {
        served.put(path, html(body));
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        String query = uri.getRawQuery();
        // Every request to the media host or under the uploads path gets a generated PNG, whatever
        // file it names, so the ad frame's page that postPage embeds from that host also comes
        // back as a picture rather than HTML.
        if (host.startsWith("media-host.example") || path.startsWith("/wp-content/uploads/")) {
            send(ex, 200, "image/png", picture(path));
            return;
        }
        String page = null, type = "text/html; charset=utf-8";
        if (path.equals("/") && query != null && query.startsWith("s=")) {
            String term = decode(query.substring(2)).toLowerCase(Locale.ROOT);
            page = searchPage(p -> (p.title + " " + String.join(" ", p.paragraphs))
                    .toLowerCase(Locale.ROOT).contains(term));
        } else if (path.startsWith("/category/")) {
            String name = name(path.substring("/category/".length()));
            page = listPage(p -> p.categories.stream().anyMatch(c -> c.equalsIgnoreCase(name)));
        } else if (path.equals("/programmes/")) {
            page = programmesPage();
        } else if (path.startsWith("/programmes/")) {
            String slug = name(path.substring("/programmes/".length()));
            page = listPage(p -> p.programme.equals(slug));
        } else if (path.startsWith("/feeds/videos/")) {
            String id = decode(path.substring("/feeds/videos/".length()));
            if (posts.stream().anyMatch(p -> id.equals(p.video))) {
                page = feed(id);
                type = "application/atom+xml; charset=utf-8";
            }
        } else {
            for (Post p : posts)
                if (p.url().equals(SITE + path))
                    page = postPage(p);
        }
        if (served.containsKey(path))
            page = served.get(path);
        if (page == null)
            send(ex, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, type, page.getBytes(StandardCharsets.UTF_8));
    }

    /** A name from the path: %-escapes decoded, no trailing slash, trimmed, lower case. */
    private static String name(String raw) {
        String s = decode(raw);
        while (s.endsWith("/"))
            s = s.substring(0, s.length() - 1);
        return s.trim().toLowerCase(Locale.ROOT);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String body) {
        return "<!DOCTYPE html><html><head><title>News</title></head><body>" + body + "</body></html>";
    }

    private static String picTag(Post p) {
        return p.picture == null ? "" : "<a href=\"" + p.url() + "\"><img src=\"" + p.picture + "\"></a>";
    }

    /** Category and programme pages: CategoryFragment's cards. */
    private String listPage(Predicate<Post> which) {
        StringBuilder b = new StringBuilder("<div class=\"row\">");
        for (Post p : posts) {
            if (!which.test(p))
                continue;
            b.append("<div class=\"col-sm-12 col-md-6 col-lg-4\"><div class=\"cat_page panel panel_lead panel_default\">")
                    .append(picTag(p))
                    .append("<div class=\"flag flag_default flag_section-name\">").append(esc(String.join(" | ", p.categories)))
                    .append("</div><a href=\"").append(p.url()).append("\"><div class=\"panel-txt panel-txt_default\">")
                    .append(esc(p.title)).append("</div></a></div></div>");
        }
        return html(b.append("</div>").toString());
    }

    /** The search page: SearchFragment's cards, each under its heading. */
    private String searchPage(Predicate<Post> which) {
        StringBuilder b = new StringBuilder("<div class=\"row\">");
        for (Post p : posts) {
            if (!which.test(p))
                continue;
            b.append("<div class=\"col-xs-12 col-sm-6 col-md-6 col-lg-6\">")
                    .append("<h3 class=\"item-heading item-heading_md item-heading_em\">").append(esc(p.categories.get(0))).append("</h3>")
                    .append(picTag(p))
                    .append("<a href=\"").append(p.url()).append("\"><div class=\"panel-txt panel-txt_default\">")
                    .append(esc(p.title)).append("</div></a></div>");
        }
        return html(b.append("</div>").toString());
    }

    /** One card a programme that has posts: MoreProgramsAdapter's. */
    private String programmesPage() {
        Set<String> programmes = new LinkedHashSet<>();
        for (Post p : posts)
            if (!p.programme.equals("-"))
                programmes.add(p.programme);
        StringBuilder b = new StringBuilder("<div class=\"programme-section clearfix\">");
        for (String slug : programmes)
            b.append("<div class=\"video\"><a href=\"").append(SITE).append("/programmes/").append(slug)
                    .append("\"><img src=\"").append(UPLOADS).append("programmes/").append(slug).append(".png\"></a></div>");
        return html(b.append("</div>").toString());
    }

    /**
     * A post as PostSelected reads it: headline, author block, and a body that opens with the
     * picture paragraph and ends with an ad, a script and filler paragraphs.
     */
    private String postPage(Post p) {
        StringBuilder b = new StringBuilder("<h2 class=\"pg-headline\">").append(esc(p.title)).append("</h2>")
                .append("<div class=\"post-attribute-author\"><strong>").append(esc(p.author)).append("</strong> <span>")
                .append(p.date).append("</span> in ").append(esc(p.categories.get(0))).append("</div>")
                .append("<div class=\"panel-group inner\"><div class=\"col-lg-12\">");
        if (p.picture != null)
            b.append("<p><a href=\"").append(p.picture).append("\"><img src=\"").append(p.picture).append("\"></a></p>");
        for (String para : p.paragraphs)
            b.append("<p>").append(esc(para)).append("</p>");
        if (p.video != null)
            b.append("<p><iframe src=\"https://www.youtube.com/embed/").append(p.video).append("?feature=oembed\"></iframe></p>");
        b.append("<div class=\"ad-image\"><iframe src=\"http://media-host.example/ad.html\"></iframe></div>")
                .append("<script>var views = 1;</script><p>&nbsp;</p><p>Share</p></div></div>");
        return html(b.toString());
    }

    /** A video's feed entry: its thumbnail is a picture on this site. */
    private static String feed(String id) {
        return "<?xml version=\"1.0\"?><entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<id>" + id + "</id><media:group><media:thumbnail url=\"" + UPLOADS + "video/" + id
                + ".png\" width=\"480\" height=\"360\"/></media:group></entry>";
    }

    /** A 480x270 PNG of one solid colour, taken from the path so that pictures differ. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        // Each picture is one flat colour in a fixed 480x270, where an upload on a real site would
        // be the stored photo at its own size; only the colour changes with the path, through its
        // hash.
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        NewsSite site = new NewsSite(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in site on 127.0.0.1:" + site.port()
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + site.port());
    }
}
