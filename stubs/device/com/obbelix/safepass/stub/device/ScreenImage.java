// A stand-in for the gate device, for runs and tests on this machine: draws what its display shows,
// for the screenshot request.
package com.obbelix.safepass.stub.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The gate's display as a PNG: the first image of the current template's first content area (when
 * that image was uploaded to this gate and is one the JDK can read) over the top of the screen, and
 * below it the gate's name, the template's name and the time.
 */
class ScreenImage {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    static byte[] render(DeviceState state, DeviceState.Gate g) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage screen = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = screen.createGraphics();
        g2.setColor(new Color(24, 32, 48));
        g2.fillRect(0, 0, WIDTH, HEIGHT);

        JsonObject current = state.currentTemplate(g);
        JsonObject template = current.has("template_id") ? g.templates.get(current.get("template_id").getAsInt()) : null;
        BufferedImage picture = firstImage(g, template);
        if (picture != null) {
            double scale = Math.min((double) WIDTH / picture.getWidth(), (HEIGHT * 0.75) / picture.getHeight());
            int w = (int) (picture.getWidth() * scale);
            int h = (int) (picture.getHeight() * scale);
            g2.drawImage(picture, (WIDTH - w) / 2, 0, w, h, null);
        }
        try {
            g2.setColor(Color.WHITE);
            g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 22));
            g2.drawString(g.name, 20, HEIGHT - 90);
            g2.drawString(current.has("template_name") ? current.get("template_name").getAsString() : "-", 20, HEIGHT - 60);
            g2.drawString(DeviceState.now(), 20, HEIGHT - 30);
        } catch (RuntimeException | Error e) {
            // Without fonts on this machine the screen has no text.
        }
        g2.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(screen, "png", out);
        return out.toByteArray();
    }

    /** The first media of content0's selected_list, read as an image, or null. */
    private static BufferedImage firstImage(DeviceState.Gate g, JsonObject template) {
        if (template == null || !template.has("content0")) {
            return null;
        }
        try {
            JsonObject content = JsonParser.parseString(template.get("content0").getAsString()).getAsJsonObject();
            for (JsonElement e : content.getAsJsonArray("selected_list")) {
                DeviceState.Media m = g.media.get(e.getAsJsonObject().get("media_id").getAsInt());
                if (m != null) {
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(m.data));
                    if (img != null) {
                        return img;
                    }
                }
            }
        } catch (RuntimeException | IOException ignored) {
            // A content the device cannot read shows no picture.
        }
        return null;
    }
}
