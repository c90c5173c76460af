/*
 * Posts form requests straight to the test backend through post(path, session, params...) and
 * checks the JSON it returns, without any screen. Each reply carries ret and msg at the top level
 * and its payload under data, with ret 000 meaning success. The tests cover paging and filters of
 * the skill list, a favourite saved by one session showing in later lists, saving a need along
 * with its wallet effect, and the replies to an unknown or missing session. Some tests change
 * server data, such as a follower count and a balance.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in backend answers the app's requests from its data (stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest extends StubServerTestBase {

    private JsonObject skillPage(String... params) {
        // Posts with no session, fails the test unless ret is 000, and returns only data.
        JsonObject reply = post("/friends/skill/searchSkillListPage.do", null, params);
        assertEquals("000", reply.get("ret").getAsString());
        return reply.getAsJsonObject("data");
    }

    /**
     * Searches recordList by userid. A missing user fails the test with an AssertionError instead
     * of returning null.
     */
    private JsonObject record(JsonObject page, String userid) {
        for (JsonElement e : page.getAsJsonArray("recordList")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(userid)) return e.getAsJsonObject();
        }
        throw new AssertionError("no record of user " + userid);
    }

    @Test
    public void skillListIsPagedAndFiltered() throws Exception {
        // At 20 a page the records fill two pages, and the second page holds the rest; for
        // example, 27 records give 20 and then 7.
        JsonObject first = skillPage("location", "31.23,121.47", "pageNum", "1", "pageSize", "20");
        assertEquals("2", first.get("pageCount").getAsString());
        assertEquals("1", first.get("currentPage").getAsString());
        assertEquals(20, first.getAsJsonArray("recordList").size());
        int total = first.get("recordCount").getAsInt();
        JsonObject second = skillPage("location", "31.23,121.47", "pageNum", "2", "pageSize", "20");
        assertEquals("2", second.get("currentPage").getAsString());
        assertEquals(total - 20, second.getAsJsonArray("recordList").size());

        // With the keyword filter, every record's skill category title equals the keyword, and the
        // number found is above zero but below the total.
        JsonObject singing = skillPage("keyword", "唱歌", "pageSize", "20");
        int found = singing.getAsJsonArray("recordList").size();
        assertTrue(found > 0 && found < total);
        for (JsonElement e : singing.getAsJsonArray("recordList")) {
            assertEquals("唱歌", e.getAsJsonObject().getAsJsonObject("skills").getAsJsonObject("category").get("title").getAsString());
        }
        // Category 31 combined with gender 2 gives fewer records than the keyword search found.
        JsonObject women = skillPage("categoryid", "31", "gender", "2", "pageSize", "20");
        assertTrue(women.getAsJsonArray("recordList").size() < found);
    }

    @Test
    public void favouriteIsSeenByTheNextList() throws Exception {
        // Session s1011 lists category 21 and finds that user 1010 is not yet a favourite.
        JsonObject before = record(post("/friends/skill/searchSkillListPage.do", "s1011", "categoryid", "21").getAsJsonObject("data"), "1010");
        assertEquals("0", before.get("favoritestate").getAsString());

        assertEquals("000", post("/user/favorite/saveFavorite.do", "s1011", "favoriteuserid", "1010").get("ret").getAsString());
        JsonObject after = record(post("/friends/skill/searchSkillListPage.do", "s1011", "categoryid", "21").getAsJsonObject("data"), "1010");
        assertEquals("1", after.get("favoritestate").getAsString());
        // After saving, the next list shows favoritestate 1 and fensinum raised by exactly one.
        assertEquals(before.get("fensinum").getAsInt() + 1, after.get("fensinum").getAsInt());
    }

    @Test
    public void savedNeedIsSentToSkillUsersAndPaidFromTheWallet() throws Exception {
        // Form fields as name and value pairs. cyj comes last, so need.length - 1 indexes its
        // value.
        String[] need = {"categoryid", "31", "yysj", "待商议", "xqxq", "想学唱歌", "fwfs", "1", "sales", "0",
                "location", "31.23,121.47", "cyj", "100"};
        // With cyj 100 the request is refused with ret 104; with 50 the same form is saved.
        assertEquals("104", post("/friends/need/saveNeed.do", "s1005", need).get("ret").getAsString());

        need[need.length - 1] = "50";
        JsonObject saved = post("/friends/need/saveNeed.do", "s1005", need);
        assertEquals("000", saved.get("ret").getAsString());
        String needid = saved.getAsJsonObject("data").get("needid").getAsString();
        // The users listed for the saved need number exactly the distributenum returned when it
        // was saved.
        JsonObject radar = post("/friends/need/getShowDistributeUser.do", "s1005", "needid", needid);
        assertEquals(saved.getAsJsonObject("data").get("distributenum").getAsInt(),
                radar.getAsJsonObject("data").getAsJsonArray("skilluser").size());
        // After saving, the balance for session s1005 reads 10.00.
        assertEquals("10.00", post("/user/getuserBalance.do", "s1005").getAsJsonObject("data").get("balance").getAsString());
    }

    @Test
    public void unknownSessionIsRefusedAndNoSessionAskedToSignIn() throws Exception {
        // An unknown session id gets ret 401 with its message, while a request with no session at
        // all gets ret 100.
        JsonObject reply = post("/user/getuserBalance.do", "no-such-session");
        assertEquals("401", reply.get("ret").getAsString());
        assertEquals("用户验证失败", reply.get("msg").getAsString());
        assertEquals("100", post("/friends/order/getUserOrderNum.do", null).get("ret").getAsString());
    }
}
