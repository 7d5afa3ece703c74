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

    private Plugin plugin;

    @Before
    public void setUp() {
        plugin = new Dmzj();
        plugin.init(null);
    }

    /** Response text is written with ' for " to keep it readable. */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    private static String detail(String status) {
        return json("{'title':'T','cover':'http://c/t.jpg','description':'D',"
                + "'authors':[{'tag_id':1,'tag_name':'Ann'},{'tag_id':2,'tag_name':'Bo'}],'status':" + status + ","
                + "'chapters':[{'title':'main','data':[{'chapter_id':11,'chapter_title':'c1'},"
                + "{'chapter_id':12,'chapter_title':'c2'}]},{'title':'extra','data':[{'chapter_id':9,'chapter_title':'x'}]}]}");
    }

    @Test
    public void search() {
        assertEquals("http://s.acg.dmzj.com/comicsum/search.php?s=sea",
                plugin.getSearchRequest("sea", 1).url().toString());

        List<Result> results = plugin.getSearchResult(json("<script>var g_search_data = [{'id':5,'name':'Sea',"
                + "'cover':'http://c/5.jpg','last_updatetime':1600000000,'authors':'Ann'}];\n</script>"), 1);

        assertEquals(1, results.size());
        Result result = results.get(0);
        assertEquals("5", result.getRemoteId());
        assertEquals("Sea", result.getTitle());
        assertEquals("http://c/5.jpg", result.getCover());
        assertEquals(1600000000, result.getUpdateTime());
        assertEquals("Ann", result.getAuthor());
    }

    @Test
    public void detailWithChapters() throws Exception {
        assertEquals("http://v2api.dmzj.com/comic/5.json", plugin.getDetailRequest("5").url().toString());

        Detail detail = plugin.getDetail(detail("[{'tag_id':2309,'tag_name':'on'}]"));

        assertEquals("T", detail.getTitle());
        assertEquals("http://c/t.jpg", detail.getCover());
        assertEquals("D", detail.getIntro());
        assertEquals("Ann Bo", detail.getAuthor());
        assertEquals(1, detail.getStatus());
        // groups flattened in order
        StringBuilder chapters = new StringBuilder();
        for (Chapter chapter : detail.getChapters()) {
            chapters.append(chapter.getId()).append(':').append(chapter.getTitle()).append(' ');
        }
        assertEquals("11:c1 12:c2 9:x ", chapters.toString());
    }

    @Test
    public void images() throws Exception {
        assertEquals("http://v2api.dmzj.com/chapter/5/11.json", plugin.getImagesRequest("5", "11").url().toString());

        assertEquals(Arrays.asList("http://i/1.jpg", "http://i/2.jpg"),
                plugin.getImages(json("{'id':11,'page_url':['http://i/1.jpg','http://i/2.jpg']}")));
    }

    @Test
    public void category() throws Exception {
        assertEquals("http://m.dmzj.com/classify/1-0-2309-0-0-2.json",
                plugin.getCategoryRequest(new String[]{"1", "0", "2309", "0", "0"}, 2).url().toString());

        List<Result> results = plugin.getCategory(json("[{'id':5,'name':'Sea','cover':'webpic/5.jpg',"
                + "'last_updatetime':1600000000,'authors':'Ann'}]"), 2);

        assertEquals(1, results.size());
        assertEquals("5", results.get(0).getRemoteId());
        assertEquals("Sea", results.get(0).getTitle());
        assertEquals("http://images.dmzj.com/webpic/5.jpg", results.get(0).getCover());
        assertEquals(1600000000, results.get(0).getUpdateTime());
    }

    @Test
    public void searchGivesNothingBeyondPageOneOrWithoutSearchData() {
        assertNull(plugin.getSearchRequest("sea", 2));
        assertNull(plugin.getSearchResult("<html>no results</html>", 1));
    }

    @Test
    public void missingUpdateTimeGivesZero() throws Exception {
        String item = json("[{'id':5,'name':'Sea','cover':'c.jpg','authors':'Ann'}]");

        assertEquals(0, plugin.getSearchResult("g_search_data = " + item + ";", 1).get(0).getUpdateTime());
        assertEquals(0, plugin.getCategory(item, 1).get(0).getUpdateTime());
        assertEquals(0, plugin.getDetail(detail("[{'tag_id':2309}]")).getUpdateTime());
    }

    @Test
    public void statusComesFromTheFirstTag() throws Exception {
        assertEquals(2, plugin.getDetail(detail("[{'tag_id':2310},{'tag_id':2309}]")).getStatus());
        assertEquals(0, plugin.getDetail(detail("[{'tag_id':7},{'tag_id':2309}]")).getStatus());
    }
}
