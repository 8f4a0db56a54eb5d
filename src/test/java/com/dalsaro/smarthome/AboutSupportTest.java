package com.dalsaro.smarthome;

import android.content.Intent;

import com.dalsaro.smarthome.activity.AboutActivity;
import com.dalsaro.smarthome.activity.SupportActivity;
import com.dalsaro.smarthome.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About and Support (DESIGN job 49): the version, and the links that open outside the app. */
@RunWith(RobolectricTestRunner.class)
public class AboutSupportTest {
    private final Phone phone = new Phone();

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsite() {
        phone.launch(AboutActivity.class, null);
        assertTrue(phone.screen(), phone.screen().contains("Version 1.5.11"));
        phone.click("tvWebsite");
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " https://company.example"), opened());
    }

    @Test
    public void supportOpensItsTwoLinks() {
        phone.launch(SupportActivity.class, null);
        phone.click("tvSupport");
        phone.click("tvError");
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " https://fb.com/example-support-page",
                Intent.ACTION_VIEW + " http://ticket.support.example"), opened());
    }

    private List<String> opened() {
        return phone.outsideIntents().stream().map(i -> i.getAction() + " " + i.getData()).collect(Collectors.toList());
    }
}
