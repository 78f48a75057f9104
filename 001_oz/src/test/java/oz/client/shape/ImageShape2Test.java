package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import oz.DateHolder;
import oz.FloatHolder;
import oz.base.vector.ShapeResult;
import oz.base.vector.VectorAttributes;
import oz.base.vector.VectorPlayer;
import oz.base.vector.VectorSerializer;
import oz.util.TextBuilder;

class ImageShape2Test {

    private static ShapeResult parse(String image, FloatHolder scale) {
        return ImageShape2.parseVectorImageWith(image, new DateHolder(""), scale);
    }

    private static String drawing(ShapeResult image) {
        TextBuilder text = new TextBuilder();
        VectorPlayer.play(image.commands, new VectorSerializer(text));
        return text.toString();
    }

    @Test
    void signatureWithoutRatioIsReencodedKeepingItsScaleAsRatioAndTheSameStrokes() {
        // as the headless run re-encodes a signed value that keeps no ratio
        FloatHolder scale = new FloatHolder(0f);
        ShapeResult signed = parse("data:image/ozvp;2.5:M0.1,0.2L0.3,0.4 M0.5,0.5L0.6,0.75", scale);
        assertNull(signed.getAttributes());
        assertEquals(2.5f, scale.value);

        String encoded = ImageShape2.encodeVectorImage(signed, scale.value, true, "", 0f);
        ShapeResult again = parse(encoded, new FloatHolder(0f));

        assertEquals("M0.1000,0.2000L0.3000,0.4000M0.5000,0.5000L0.6000,0.7500", drawing(again));
        assertEquals(drawing(signed), drawing(again));
        assertEquals(2.5f, again.getAttributes().getAspectRatio());
    }

    @Test
    void attributeHeaderSurvivesTheRoundTrip() {
        ShapeResult image = parse("data:image/ozvp;1:M0,0L1,1", new FloatHolder(0f));
        VectorAttributes set = image.ensureAttributes();
        set.setRenderType(2);
        set.setPenThickness(1.5f);
        set.setFrameInfo("frame");
        set.setUserName("Kim");
        set.setUserId("u7");
        set.setLatitude(37.5);
        set.setLongitude(127.25);
        set.setReason("approved");
        set.setTime(1700000000123L);
        set.setReusable(true);

        String encoded = ImageShape2.encodeVectorImage(image, 1f, false, "frame", 1.5f);
        VectorAttributes got = parse(encoded, new FloatHolder(0f)).getAttributes();

        assertEquals(2, got.getRenderType());
        assertEquals(0f, got.getAspectRatio());
        assertEquals(1.5f, got.getPenThickness());
        assertEquals("frame", got.getFrameInfo());
        assertEquals("Kim", got.getUserName());
        assertEquals("u7", got.getUserId());
        assertEquals(37.5, got.getLatitude());
        assertEquals(127.25, got.getLongitude());
        assertEquals("approved", got.getReason());
        assertEquals(1700000000123L, got.getTime());
        assertEquals(true, got.isReusable());
    }

    @Test
    void malformedImagesAreRefused() {
        // the declared attribute length runs past the end
        assertNull(parse("data:image/ozvp;#100:99:{}1:M0,0", new FloatHolder(0f)));
        // a line before any move, an unknown command, a point that is not two numbers
        assertNull(parse("data:image/ozvp;1:L0,0", new FloatHolder(0f)));
        assertNull(parse("data:image/ozvp;1:M0,0Q1,1", new FloatHolder(0f)));
        assertNull(parse("data:image/ozvp;1:M0,0L1", new FloatHolder(0f)));
    }
}
