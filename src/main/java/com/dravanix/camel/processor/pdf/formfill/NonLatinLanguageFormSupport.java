/*
 * Detects Arabic-script text and, for variable-text form fields holding it, stores the value in
 * the field dictionary and then replaces each widget's normal appearance with a rasterized image
 * of the text. setValueWithArabicSupport drives the flow: it normalizes the value and writes it as
 * V, then reads font size and fill colour from the field's or the form's default appearance
 * string. It forces right or centered alignment and takes a sized copy of a base Java2D font that
 * is loaded once and cached for all later calls. It then renders one transparent ARGB image per
 * widget and draws it, stretched, into a new appearance stream. UNICODE_PATTERN and
 * findUnicodeBlockForUnicodeString let callers report which Unicode block a "U+..." code in an
 * error message belongs to.
 */
package com.dravanix.camel.processor.pdf.formfill;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.Normalizer;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.NonNull;
import lombok.Synchronized;
import lombok.experimental.FieldDefaults;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;

/**
 * <h1>NonLatinLanguageFormSupport</h1>
 *
 * <p>Handles filling of PDF form fields that contain Arabic text by rasterizing the text into an image and
 * embedding it as the field's appearance stream.</p>
 *
 * <p>Notes:</p>
 * <ul>
 *   <li>Uses a bundled Noto Sans Arabic font if available on the classpath under /fonts; falls back to a sensible system font.</li>
 *   <li>Keeps the AcroForm value set for accessibility and non-rendering contexts.</li>
 *   <li>Text color is parsed from the field DA (If present), font size is derived from DA when available.</li>
 * </ul>
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@UtilityClass
@Slf4j
final class NonLatinLanguageFormSupport {

    /**
     * Matches "U+" followed by any run of non-whitespace characters, e.g. "U+0627" inside an
     * exception message; callers pass the match to findUnicodeBlockForUnicodeString.
     */
    public static final Pattern UNICODE_PATTERN = Pattern.compile("U\\+\\S*");

    /**
     * Resource path for the bundled Noto Sans Arabic font
     */
    private static final String NOTO_SANS_ARABIC_TTF = "/fonts/NotoSansArabic-Regular.ttf";

    /**
     * Holds the unsized base font; selectJava2DFont fills it on first use and afterwards only
     * derives sized copies from it.
     */
    private static final AtomicReference<Font> CACHED_BASE = new AtomicReference<>();

    /**
     * A single code point from any of these blocks is enough for isArabic to treat the whole
     * string as Arabic.
     */
    private static final List<Character.UnicodeBlock> ARABIC_BLOCKS = List.of(
            Character.UnicodeBlock.ARABIC,
            Character.UnicodeBlock.ARABIC_SUPPLEMENT,
            Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A,
            Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B,
            Character.UnicodeBlock.ARABIC_EXTENDED_A
    );
    public static Character.UnicodeBlock findUnicodeBlockForUnicodeString(@NonNull String input) {
        final int codepoint = Integer.parseInt(StringUtils.removeStart(input, "U+"), 16);
        return Character.UnicodeBlock.of(codepoint);
    }

    public static boolean isArabic(final String input) {
        // Null, empty and whitespace-only strings are never Arabic.
        if (StringUtils.isBlank(input)) {
            return false;
        }

        // Steps by code point rather than by char, so surrogate pairs are classified as one
        // character: i advances by 1 or 2 according to Character.charCount.
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
            if (ARABIC_BLOCKS.contains(block)) {
                return true;
            }

            i += Character.charCount(codePoint);
        }
        return false;
    }
    /**
     * Sets the given value into the provided PDVariableText field and updates the widget appearance.
     * If the value contains Arabic (RTL) characters, it will be rasterized into a dedicated appearance stream.
     *
     * @param document the PDF document that owns the field
     * @param acroForm the AcroForm containing the field
     * @param field    the variable text field to update
     * @param value    the desired field value (null is treated as an empty string)
     * @throws IOException if writing appearance streams fails
     */
    public static void setValueWithArabicSupport(final PDDocument document,
                                                 final PDAcroForm acroForm,
                                                 final PDVariableText field,
                                                 final String value) throws IOException {
        // Null becomes "" and the text is NFC-normalized before it is stored and drawn; V is
        // written straight into the COS dictionary, so PDFBox's own appearance generation is not
        // run by this write.
        final String toSet = Normalizer.normalize(Objects.requireNonNullElse(value, ""), Normalizer.Form.NFC);
        // Always set the field value so it remains accessible
        field.getCOSObject().setString(COSName.V, toSet);

        // Non-Arabic values end here with only V set and their existing appearance untouched.
        if (!isArabic(toSet)) {
            return; // nothing else to do
        }

        // Determine text properties from DA
        final DA da = DA.parse(resolveDA(field, acroForm));

        // A zero or negative DA size, e.g. "/Helv 0 Tf", becomes 12 pt.
        final float fontSize = (float) (da.fontSizePt <= 0 ? 12.0 : da.fontSizePt);

        // Left or unknown quadding is switched to right and written back to the field; q is
        // assigned on every path, so the renderer always receives an alignment even when reading
        // or writing Q throws.
        int q;
        try {
            final int current = field.getQ();
            if (current != PDVariableText.QUADDING_CENTERED && current != PDVariableText.QUADDING_RIGHT) {
                field.setQ(PDVariableText.QUADDING_RIGHT);
                q = PDVariableText.QUADDING_RIGHT;
            } else {
                q = current;
            }
        } catch (Exception ignored) {
            try {
                field.setQ(PDVariableText.QUADDING_RIGHT);
                q = PDVariableText.QUADDING_RIGHT;
            } catch (Exception e2) {
                q = PDVariableText.QUADDING_RIGHT; // fallback
                log.debug("Failed to set field quadding to right", e2);
            }
        }

        // The size only affects the derived font; renderTextToImage resizes it to the image
        // height, so the DA size does not set the drawn glyph size.
        final java.awt.Font baseFont = selectJava2DFont(fontSize);

        // For each widget (usually 1), generate and set an appearance stream
        for (PDAnnotationWidget widget : field.getWidgets()) {
            // Widgets without a rectangle are skipped and keep whatever appearance they already
            // had.
            final var rect = widget.getRectangle();
            if (rect == null) {
                continue;
            }

            // Render to image
            final var image = renderTextToImage(toSet, baseFont, da, rect, q);
            // Convert to PDImageXObject (lossless for text quality)
            final PDImageXObject pdImage = LosslessFactory.createFromImage(document, image);

            // Build appearance stream that draws the image scaled to widget rect
            PDAppearanceDictionary ap = widget.getAppearance();
            // A missing appearance dictionary is created and attached before the normal appearance
            // is set on it.
            if (ap == null) {
                ap = new PDAppearanceDictionary();
                widget.setAppearance(ap);
            }
            final PDAppearanceStream apStream = new PDAppearanceStream(document);
            // The BBox starts at the origin and has the widget's size, so the image drawn at 0,0
            // with the rectangle's width and height fills it exactly, scaled down from its doubled
            // pixel size.
            apStream.setBBox(new PDRectangle(rect.getWidth(), rect.getHeight()));
            if (apStream.getResources() == null) {
                apStream.setResources(new PDResources());
            }

            try (PDPageContentStream contentStream = new PDPageContentStream(document, apStream)) {
                contentStream.drawImage(pdImage, 0, 0, rect.getWidth(), rect.getHeight());
            }

            // Only the normal appearance is replaced; rollover and down entries stay as they were.
            ap.setNormalAppearance(apStream);
        }
    }

    /**
     * Keeps a colour component within [0,1], e.g. 1.5 gives 1 and -0.2 gives 0, because
     * java.awt.Color's float constructor throws for values outside that range.
     */
    private static float clamp01(final float v) {
        return v < 0 ? 0 : Math.min(v, 1f);
    }

    /**
     * A non-blank field DA wins; otherwise the form's DA is used, or null when there is no form,
     * which DA.parse turns into defaults. An exception while reading the field DA is logged and
     * falls through to the form.
     */
    private static String resolveDA(final PDVariableText field, final PDAcroForm acroForm) {
        try {
            final String fieldDa = field.getDefaultAppearance();
            if (StringUtils.isNotBlank(fieldDa)) {
                return fieldDa;
            }
        } catch (Exception e) {
            log.debug("Failed to resolve field DA, using default from AcroForm", e);
        }

        return acroForm != null ? acroForm.getDefaultAppearance() : null;
    }

    @Synchronized
    private static java.awt.Font selectJava2DFont(final float size) {
        Font base = CACHED_BASE.get();
        if (base == null) {
            Font loaded = null;
            // A missing resource gives a null stream and skips createFont, and an unreadable font
            // is only logged; both cases end in the fallback below.
            try (var is = NonLatinLanguageFormSupport.class.getResourceAsStream(NOTO_SANS_ARABIC_TTF)) {
                if (is != null) {
                    loaded = Font.createFont(Font.TRUETYPE_FONT, is);
                }
            } catch (Exception ex) {
                log.debug("Failed to load bundled Noto Sans Arabic font", ex);
            }

            if (loaded == null) {
                // Fallback to a system font that is commonly available
                loaded = new Font("Serif", Font.PLAIN, 12);
            }

            CACHED_BASE.set(loaded);
            base = CACHED_BASE.get();
        }

        // The size is at least 1 pt, so zero or negative sizes never produce an unusable font.
        return base.deriveFont(Font.PLAIN, Math.max(1f, size));
    }

    private static BufferedImage renderTextToImage(
            final String text,
            final Font font,
            final DA da,
            final PDRectangle rect,
            final int align
    ) {
        // Renders at twice the widget size in points, e.g. a 100x20 pt rectangle becomes a 200x40
        // px image; each side of the rectangle is raised to at least 1 before scaling and each
        // pixel side to at least 4.
        final float scale = 2.0f;
        final int w = Math.max(4, Math.round(Math.max(1f, rect.getWidth()) * scale));
        final int h = Math.max(4, Math.round(Math.max(1f, rect.getHeight()) * scale));

        final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        try {
            // The Src composite together with clearRect using a fully transparent colour leaves
            // every pixel transparent, so only the glyphs cover the field background.
            g.setComposite(AlphaComposite.Src);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            // Background is transparent
            g.setBackground(new Color(0, 0, 0, 0));
            g.clearRect(0, 0, w, h);

            // Baseline metrics at a nominal size, to roughly fit height
            float fontSize = Math.max(1f, h * 0.7f); // leave some margin
            Font f = font.deriveFont(fontSize);
            FontRenderContext frc = g.getFontRenderContext();
            TextLayout layout = new TextLayout(text, f, frc);
            float advance = layout.getAdvance();

            // Padding is 8% of the height but at least 3 px: a 40 px height gives round(3.2) = 3.
            int paddingPx = Math.round(Math.max(3f, h * 0.08f));
            // If too wide, shrink to fit width
            if (advance > (w - 2 * paddingPx) && advance > 0) {
                float ratio = (w - 2f * paddingPx) / advance;
                float newSize = Math.max(1f, fontSize * ratio);
                f = font.deriveFont(newSize);
                layout = new TextLayout(text, f, frc);
                advance = layout.getAdvance();
            }

            // Vertical centering using ascent/descent
            float ascent = layout.getAscent();
            float descent = layout.getDescent();
            float textH = ascent + descent;
            // Centers the ascent-plus-descent box vertically: h=40, ascent 15, descent 5 gives
            // baseline (40-20)/2+15 = 25.
            float baseline = (h - textH) / 2f + ascent;

            // Color from DA
            Color color;
            // DA components are clamped first, and DA defaults to black, so an unparsed colour
            // draws black text.
            color = new Color(clamp01(da.r), clamp01(da.g), clamp01(da.b));

            g.setColor(color);
            g.setFont(f);

            // Horizontal alignment based on quadding
            float x;
            // Right alignment keeps the padding from the right edge: w=200, padding 3, advance 150
            // gives x=47. Centered uses the full width, and any other value starts at the left
            // padding.
            switch (align) {
                case PDVariableText.QUADDING_CENTERED -> x = (w - advance) / 2f;
                case PDVariableText.QUADDING_RIGHT -> x = (w - paddingPx - advance);
                default -> x = paddingPx;
            }
            // When the text is still wider than the area, for example after the 1 px size floor, x
            // is pinned to the left padding so the start stays visible and any overflow runs past
            // the right edge.
            if (x < paddingPx) {
                x = paddingPx;
            }

            layout.draw(g, x, baseline);
        } finally {
            g.dispose();
        }

        return image;
    }

    /**
     * Lightweight parse of common DA tokens for font size and RGB fill color.
     */
    private record DA(double fontSizePt, float r, float g, float b) {

        /**
         * Used whenever DA is null or a token cannot be found or parsed.
         */
        private static final double DEFAULT_FONT_SIZE = 12.0;
        private static final float DEFAULT_RED = 0.0f;
        private static final float DEFAULT_GREEN = 0.0f;
        private static final float DEFAULT_BLUE = 0.0f;

        static DA parse(final String da) {
            double size = DEFAULT_FONT_SIZE;
            float r = DEFAULT_RED, g = DEFAULT_GREEN, b = DEFAULT_BLUE;

            if (da != null) {
                // Find font size before " Tf"
                try {
                    // Size is the token just before the first " Tf": in "/Helv 10 Tf 0 0 1 rg",
                    // tfIdx is 8, the previous space is at 5, and substring(6, 8) gives "10". With
                    // no earlier space, s+1 is 0 and the text starts at the beginning.
                    int tfIdx = da.indexOf(" Tf");
                    if (tfIdx > 0) {
                        int s = da.lastIndexOf(' ', tfIdx - 1);
                        String fsStr = da.substring(Math.max(0, s + 1), tfIdx).trim();
                        size = Double.parseDouble(fsStr);
                    }
                } catch (Exception ignored) {
                    log.debug("Failed to parse font size from DA, using defaults: {}", da);
                }

                // Look for RGB in the form: "r g b rg"
                try {
                    // Colour comes from the last three tokens before the first " rg": "/Helv 10 Tf
                    // 0 0 1 rg" gives r=0, g=0, b=1. Only the rg operator is read, so gray or CMYK
                    // colours keep the default black. If a later component fails to parse,
                    // components already parsed keep their values.
                    int rgIdx = da.indexOf(" rg");
                    if (rgIdx > 0) {
                        String head = da.substring(0, rgIdx).trim();
                        String[] parts = head.split("\\s+");
                        if (parts.length >= 3) {
                            int s = parts.length - 3;
                            r = Float.parseFloat(parts[s]);
                            g = Float.parseFloat(parts[s + 1]);
                            b = Float.parseFloat(parts[s + 2]);
                        }
                    }
                } catch (Exception ignored) {
                    // keep defaults
                    log.debug("Failed to parse RGB color from DA, using defaults: {}", da);
                }
            }

            return new DA(size, r, g, b);
        }
    }
}
