/*
 * Builds ServiceListDto.Record objects from short JSON strings and checks which bean class
 * MainDataModel.buildServiceItem returns for each one. The tens digit of the class name follows
 * the media: 1 to 3 is the photo count capped at 3, 4 is a video, and 5 is no media. The units
 * digit is 1 without a voice introduction and 2 with one. When the third argument is true, the
 * photos are ignored.
 */
package cn.norrador.app.main;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.norrador.app.dto.ServiceListDto;
import cn.norrador.app.main.model.MainDataModel;
import cn.norrador.app.main.model.bean.UserServiceBean11;
import cn.norrador.app.main.model.bean.UserServiceBean12;
import cn.norrador.app.main.model.bean.UserServiceBean21;
import cn.norrador.app.main.model.bean.UserServiceBean31;
import cn.norrador.app.main.model.bean.UserServiceBean32;
import cn.norrador.app.main.model.bean.UserServiceBean41;
import cn.norrador.app.main.model.bean.UserServiceBean42;
import cn.norrador.app.main.model.bean.UserServiceBean51;
import cn.norrador.app.main.model.bean.UserServiceBean52;
import cn.norrador.app.main.order.StarFragment;

/**
 * The card a skill record gets: a video card when it has a video, else one by its photo count
 * (none, one, two, three or more), each in a variant with the voice introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTypeTest {
    /**
     * The model is built on the Robolectric application context and is shared by every card call
     * in the test.
     */
    private final MainDataModel model = new MainDataModel(RuntimeEnvironment.getApplication());

    private Class<?> card(String skills, boolean noImage) {
        // The skills fragment is spliced in after the category inside the skills object, so it
        // must be empty or start with a comma. For example, card("", false) parses
        // {"userid":"1001","skills":{"category":{"title":"唱歌"}}}.
        ServiceListDto.Record record = new Gson().fromJson("{\"userid\":\"1001\",\"skills\":{\"category\":{\"title\":\"唱歌\"}"
                + skills + "}}", ServiceListDto.Record.class);
        // A fresh, unattached StarFragment is passed on each call, and the fourth argument stays
        // false throughout.
        return model.buildServiceItem(new StarFragment(), record, noImage, false).getClass();
    }

    @Test
    public void cardFollowsPhotosVideoAndVoice() {
        String voice = ",\"yyjs\":\"https://media.example/v.mp3\"";
        // No photos, no video and no voice give the no-media card with units digit 1.
        assertEquals(UserServiceBean51.class, card("", false));
        assertEquals(UserServiceBean52.class, card(voice, false));
        assertEquals(UserServiceBean11.class, card(",\"photos\":[\"a\"]", false));
        assertEquals(UserServiceBean12.class, card(",\"photos\":[\"a\"]" + voice, false));
        assertEquals(UserServiceBean21.class, card(",\"photos\":[\"a\",\"b\"]", false));
        // Four photos still map to the three-or-more card, so the tens digit is 3.
        assertEquals(UserServiceBean31.class, card(",\"photos\":[\"a\",\"b\",\"c\",\"d\"]", false));
        assertEquals(UserServiceBean32.class, card(",\"photos\":[\"a\",\"b\",\"c\"]" + voice, false));
        // When a record has both photos and a video, the video decides the card.
        assertEquals(UserServiceBean41.class, card(",\"photos\":[\"a\"],\"video\":{\"picture\":\"p\",\"video\":\"v\"}", false));
        assertEquals(UserServiceBean42.class, card(",\"video\":{\"picture\":\"p\",\"video\":\"v\"}" + voice, false));
        // A nearby skill card without its own post shows no photos.
        assertEquals(UserServiceBean51.class, card(",\"photos\":[\"a\",\"b\"]", true));
    }
}
