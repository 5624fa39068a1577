/*
 * Part of the local server stand-in (see LocalServer): it stands for the app's public-data
 * service, which cannot be reached here. It makes the map archive that service hands out.
 */
package com.lorvenix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The map archive: a zip of 256-pixel PNG tiles in the layout osmdroid reads from an archive in
 * its base folder ("{source}/{zoom}/{x}/{y}.png", Web Mercator), for the app's tile source
 * "maps_r1" (zoom 1 to 7; the archive has 1 to 3). The tiles show the land outlines of
 * data/land-110m.json (Natural Earth), a 30-degree graticule and the airports of the data set.
 */
final class MapArchive {

    static final String LAND_FILE = "land-110m.json";
    private static final int TILE = 256;
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 3;
    private static final double MAX_LATITUDE = 85.05112878;

    private static final Color SEA = new Color(0xAA, 0xD3, 0xDF);
    private static final Color LAND = new Color(0xF2, 0xEF, 0xE9);
    private static final Color COAST = new Color(0x9E, 0xB8, 0xC2);
    private static final Color GRATICULE = new Color(0xC4, 0xE1, 0xEA);
    private static final Color AIRPORT = new Color(0xD0, 0x35, 0x2B);

    private MapArchive() {
    }

    /** Writes the archive; points are {latitude, longitude} of the airports. */
    static void build(File zip, String source, File landFile, List<double[]> points) throws IOException {
        List<List<List<double[]>>> polygons = landFile.isFile() ? readLand(landFile) : new ArrayList<List<List<double[]>>>();
        zip.getParentFile().mkdirs();
        File part = new File(zip.getPath() + ".part");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(part))) {
            for (int zoom = MIN_ZOOM; zoom <= MAX_ZOOM; zoom++) {
                int tiles = 1 << zoom;
                BufferedImage world = draw(zoom, polygons, points);
                for (int x = 0; x < tiles; x++) {
                    for (int y = 0; y < tiles; y++) {
                        BufferedImage tile = world.getSubimage(x * TILE, y * TILE, TILE, TILE);
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        ImageIO.write(tile, "png", png);
                        ZipEntry entry = new ZipEntry(source + "/" + zoom + "/" + x + "/" + y + ".png");
                        entry.setTime(0L);
                        out.putNextEntry(entry);
                        out.write(png.toByteArray());
                        out.closeEntry();
                    }
                }
            }
        }
        Files.move(part.toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static BufferedImage draw(int zoom, List<List<List<double[]>>> polygons, List<double[]> points) {
        int size = TILE << zoom;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(SEA);
        g.fillRect(0, 0, size, size);

        g.setColor(GRATICULE);
        g.setStroke(new BasicStroke(1f));
        for (int lon = -180; lon <= 180; lon += 30) {
            int px = (int) Math.round(x(lon, size));
            g.drawLine(px, 0, px, size);
        }
        for (int lat = -60; lat <= 60; lat += 30) {
            int py = (int) Math.round(y(lat, size));
            g.drawLine(0, py, size, py);
        }

        for (List<List<double[]>> polygon : polygons) {
            // outer ring and holes in one path
            Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
            for (List<double[]> ring : polygon) {
                // a ring that crosses the antimeridian goes on past +-180 degrees
                double previous = Double.NaN;
                double offset = 0;
                for (int i = 0; i < ring.size(); i++) {
                    double[] p = ring.get(i);
                    if (!Double.isNaN(previous) && Math.abs(p[0] - previous) > 180) {
                        offset += p[0] < previous ? 360 : -360;
                    }
                    previous = p[0];
                    double px = x(p[0] + offset, size);
                    double py = y(p[1], size);
                    if (i == 0) {
                        path.moveTo(px, py);
                    } else {
                        path.lineTo(px, py);
                    }
                }
                path.closePath();
            }
            // drawn again one world to the left and right for the parts past +-180 degrees
            for (int shift = -1; shift <= 1; shift++) {
                Graphics2D copy = (Graphics2D) g.create();
                copy.translate(shift * size, 0);
                copy.setColor(LAND);
                copy.fill(path);
                copy.setColor(COAST);
                copy.draw(path);
                copy.dispose();
            }
        }

        g.setColor(AIRPORT);
        double r = 2 + zoom;
        for (double[] p : points) {
            g.fill(new Ellipse2D.Double(x(p[1], size) - r, y(p[0], size) - r, 2 * r, 2 * r));
        }
        g.dispose();
        return image;
    }

    private static double x(double longitude, int size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double y(double latitude, int size) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * size;
    }

    /**
     * The polygons (outer ring, then holes; rings of {longitude, latitude} points) of the "land" object of a TopoJSON topology with
     * quantized, delta-encoded arcs.
     */
    private static List<List<List<double[]>>> readLand(File file) throws IOException {
        JsonObject topology = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject transform = topology.getAsJsonObject("transform");
        double sx = transform.getAsJsonArray("scale").get(0).getAsDouble();
        double sy = transform.getAsJsonArray("scale").get(1).getAsDouble();
        double tx = transform.getAsJsonArray("translate").get(0).getAsDouble();
        double ty = transform.getAsJsonArray("translate").get(1).getAsDouble();

        List<List<double[]>> arcs = new ArrayList<>();
        for (JsonElement arcElement : topology.getAsJsonArray("arcs")) {
            List<double[]> arc = new ArrayList<>();
            long qx = 0;
            long qy = 0;
            for (JsonElement positionElement : arcElement.getAsJsonArray()) {
                JsonArray position = positionElement.getAsJsonArray();
                qx += position.get(0).getAsLong();
                qy += position.get(1).getAsLong();
                arc.add(new double[]{qx * sx + tx, qy * sy + ty});
            }
            arcs.add(arc);
        }

        List<List<List<double[]>>> result = new ArrayList<>();
        JsonObject land = topology.getAsJsonObject("objects").getAsJsonObject("land");
        for (JsonElement geometryElement : land.getAsJsonArray("geometries")) {
            JsonObject geometry = geometryElement.getAsJsonObject();
            String type = geometry.get("type").getAsString();
            JsonArray polygons = geometry.getAsJsonArray("arcs");
            if (type.equals("Polygon")) {
                JsonArray wrapped = new JsonArray();
                wrapped.add(polygons);
                polygons = wrapped;
            } else if (!type.equals("MultiPolygon")) {
                continue;
            }
            for (JsonElement polygon : polygons) {
                List<List<double[]>> rings = new ArrayList<>();
                for (JsonElement ringElement : polygon.getAsJsonArray()) {
                    List<double[]> ring = new ArrayList<>();
                    for (JsonElement indexElement : ringElement.getAsJsonArray()) {
                        int index = indexElement.getAsInt();
                        List<double[]> arc = arcs.get(index >= 0 ? index : ~index);
                        int n = arc.size();
                        for (int i = 0; i < n; i++) {
                            double[] p = arc.get(index >= 0 ? i : n - 1 - i);
                            if (i > 0 || ring.isEmpty()) {
                                ring.add(p);
                            }
                        }
                    }
                    rings.add(ring);
                }
                result.add(rings);
            }
        }
        return result;
    }
}
