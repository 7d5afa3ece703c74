/*
 * Checks Dmzj offline. Each test builds a request and compares its URL, then feeds hand-written
 * response text to the matching parser and compares the flattened fields. init runs before every
 * test, and the json helper lets fixtures use single quotes.
 */
package com.lorvivo.ecruos.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvivo.ecruos.Plugin;
import com.lorvivo.ecruos.bean.Chapter;
import com.lorvivo.ecruos.bean.Detail;
import com.lorvivo.ecruos.bean.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DmzjTest {

    /**
     * Left unclosed on purpose: tests append ,'last_updatetime':7} or a bare } to cover items with
     * and without an update time.
     */
    private static final String ITEM = "{'id':5,'name':'Sea','cover':'c/5.jpg','authors':'Ann'";

    private final Plugin plugin = new Dmzj();

    @Before
    public void setUp() {
        plugin.init(null);
    }

    /** Response text is written with ' for ". */
    private static String json(String text) {
        // Fixtures can therefore hold no literal apostrophe, because every one becomes a double
        // quote.
        return text.replace('\'', '"');
    }

    /**
     * The status argument fills the status array. The chapters come in two data groups, and the
     * second holds a lower id to show that no sorting happens.
     */
    private Detail detail(String status) throws Exception {
        return plugin.getDetail(json("{'title':'T','cover':'c','description':'D',"
                + "'authors':[{'tag_name':'Ann'},{'tag_name':'Bo'}],'status':[" + status + "],'chapters':["
                + "{'data':[{'chapter_id':11,'chapter_title':'c1'},{'chapter_id':12,'chapter_title':'c2'}]},"
                + "{'data':[{'chapter_id':9,'chapter_title':'x'}]}]}"));
    }

    private static void assertResult(String cover, int updateTime, Result result) {
        assertEquals("5 Sea " + cover + " " + updateTime + " Ann", result.getRemoteId() + " " + result.getTitle()
                + " " + result.getCover() + " " + result.getUpdateTime() + " " + result.getAuthor());
    }

    @Test
    public void search() {
        // The keyword is percent-encoded: & becomes %26, + becomes %2B and # becomes %23.
        assertEquals("http://s.acg.dmzj.com/comicsum/search.php?s=sea%26b%2B%23", plugin.getSearchRequest("sea&b+#", 1).url().toString());

        // The parser finds the g_search_data array inside page script text, not in a JSON body.
        List<Result> results = plugin.getSearchResult(json("<script>var g_search_data = [" + ITEM + ",'last_updatetime':7}];\n"), 1);

        assertEquals(1, results.size());
        assertResult("c/5.jpg", 7, results.get(0));
    }

    @Test
    public void detailWithChaptersInGroupOrder() throws Exception {
        assertEquals("http://v2api.dmzj.com/comic/5.json", plugin.getDetailRequest("5").url().toString());

        Detail detail = detail("{'tag_id':2309}");

        // Update time is 0 because the detail JSON has no time field, the authors' tag names are
        // joined by a space, and tag 2309 gives status 1.
        assertEquals("T c D 0 Ann Bo 1", detail.getTitle() + " " + detail.getCover() + " " + detail.getIntro() + " "
                + detail.getUpdateTime() + " " + detail.getAuthor() + " " + detail.getStatus());
        StringBuilder chapters = new StringBuilder();
        for (Chapter chapter : detail.getChapters()) {
            chapters.append(chapter.getId()).append(':').append(chapter.getTitle()).append(' ');
        }
        assertEquals("11:c1 12:c2 9:x ", chapters.toString());
    }

    @Test
    public void images() throws Exception {
        assertEquals("http://v2api.dmzj.com/chapter/5/11.json", plugin.getImagesRequest("5", "11").url().toString());

        assertEquals(Arrays.asList("i/1.jpg", "i/2.jpg"), plugin.getImages(json("{'page_url':['i/1.jpg','i/2.jpg']}")));
    }

    @Test
    public void categoryPrefixesTheCover() throws Exception {
        // The five parameters and the page number are joined with hyphens.
        assertEquals("http://m.dmzj.com/classify/1-0-2309-0-0-2.json",
                plugin.getCategoryRequest(new String[]{"1", "0", "2309", "0", "0"}, 2).url().toString());

        List<Result> results = plugin.getCategory(json("[" + ITEM + ",'last_updatetime':7}]"), 2);

        assertEquals(1, results.size());
        // Unlike search, category parsing prefixes the image host to the cover path.
        assertResult("http://images.dmzj.com/c/5.jpg", 7, results.get(0));
    }

    @Test
    public void searchGivesNothingBeyondPageOneOrWithoutSearchData() {
        assertNull(plugin.getSearchRequest("sea", 2));
        // Without search data the parser returns null, not an empty list.
        assertNull(plugin.getSearchResult("<html>no results</html>", 1));
    }

    @Test
    public void missingUpdateTimeGivesZero() throws Exception {
        String item = json("[" + ITEM + "}]");

        // Here the g_search_data assignment stands without a script tag, so no wrapper is needed.
        assertResult("c/5.jpg", 0, plugin.getSearchResult("g_search_data = " + item + ";", 1).get(0));
        assertResult("http://images.dmzj.com/c/5.jpg", 0, plugin.getCategory(item, 1).get(0));
    }

    @Test
    public void statusComesFromTheFirstTag() throws Exception {
        // Only the first tag counts: 2310 first gives 2, and an unmapped 7 gives 0 even though
        // 2309 follows.
        assertEquals(2, detail("{'tag_id':2310},{'tag_id':2309}").getStatus());
        assertEquals(0, detail("{'tag_id':7},{'tag_id':2309}").getStatus());
    }
}
