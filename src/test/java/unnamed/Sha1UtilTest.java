package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Sha1UtilTest {

    @Test
    public void sha1IsUpperHexOfTheUtf8Bytes() {
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", Sha1Util.sha1("abc"));
        assertEquals("76484B3B88E3B8B08A1EE2F518B89DF4C41FE36A", Sha1Util.sha1("\u65b0\u95fb"));
    }
}
