package net.sytador.qlibrary.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUploadResultMapTest {

    /** Job 41: the upload reply: values as text, null and missing keys as "", a reply that is not JSON as empty. */
    @Test
    public void parsesReply() {
        FileUploadResultMap reply = new FileUploadResultMap("{\"result\":\"OK\",\"conv_width\":40,\"path\":null}");
        assertEquals("OK", reply.get("result"));
        assertEquals("40", reply.get("conv_width"));
        assertEquals("", reply.get("path"));
        assertEquals("", reply.get("log_no"));
        assertTrue(new FileUploadResultMap("<html>").isEmpty());
    }
}
