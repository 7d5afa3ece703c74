/*
 * Adapts a remote comic service to the Plugin interface: each get...Request method builds an
 * OkHttp GET URL, and the matching parser turns the response body into beans. Parsing runs through
 * two Gson instances built in init, which must run before any parser is called: one maps search
 * results, details and chapters, the other maps category listings to Result with a different cover
 * rule. Detail parsing also fills the chapter list, and image lists come from a chapter JSON's
 * page_url array.
 */
package com.lorvivo.ecruos.plugin;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lorvivo.common.utils.StringUtils;
import com.lorvivo.ecruos.Plugin;
import com.lorvivo.ecruos.bean.Chapter;
import com.lorvivo.ecruos.bean.Detail;
import com.lorvivo.ecruos.bean.Result;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class Dmzj implements Plugin {

    private static String TAG = Dmzj.class.getSimpleName();

    /**
     * Built in init and shared by getSearchResult, getDetail and getImages, so those calls depend
     * on init having run first.
     */
    private Gson GSON;
    /**
     * Used only by getCategory, because category JSON gives the cover as a path that
     * CategoryDeserializer must prefix.
     */
    private Gson GSON_CATEGORY;
    /**
     * List<Result> type reused for both search and category, since both responses are JSON arrays
     * of entries.
     */
    private Type TYPE_SEARCH;

    @Override
    public void init(String init) {
        GSON = new Gson().newBuilder()
                .registerTypeAdapter(Result.class, new SearchDeserializer())
                .registerTypeAdapter(Chapter.class, new ChapterDeserializer())
                .registerTypeAdapter(Detail.class, new DetailDeserializer())
                .create();

        GSON_CATEGORY = new Gson().newBuilder()
                .registerTypeAdapter(Result.class, new CategoryDeserializer())
                .create();

        TYPE_SEARCH = new TypeToken<List<Result>>(){}.getType();

        Log.d(TAG, "init success");
    }

    @Override
    public Request getSearchRequest(String keyword, int page) {
        Request request = null;

        // Only page 1 builds a request; any later page returns null, as the built URL carries no
        // page parameter.
        if (page == 1) {
            // The keyword is URI-encoded, e.g. "a b" becomes "a%20b".
            String url = "http://s.acg.dmzj.com/comicsum/search.php?s=".concat(Uri.encode(keyword));

            Log.d(TAG, url);

            request = new Request.Builder().url(url).build();
        }

        return request;
    }

    @Override
    public List<Result> getSearchResult(String response, int page) {
        // The search response embeds results as a script assignment; group 1 captures the text
        // after "g_search_data = " up to the semicolon, e.g. "g_search_data = [{...}];" yields
        // "[{...}]", which SearchDeserializer then maps per entry.
        String intermediate = StringUtils.match("g_search_data = (.*);", response, 1);

        return GSON.fromJson(intermediate, TYPE_SEARCH);
    }

    @Override
    public Request getDetailRequest(String url) {
        // The argument fills the path, e.g. "123" gives .../comic/123.json.
        url = StringUtils.format("http://v2api.dmzj.com/comic/%s.json", url);

        Log.d(TAG, url);

        return new Request.Builder().url(url).build();
    }

    @Override
    public Detail getDetail(String html) throws Exception {
        // DetailDeserializer handles the whole object, including the nested chapter groups.
        return GSON.fromJson(html, Detail.class);
    }

    @Override
    public Request getChapterRequest(String url) {
        return null;
    }

    @Override
    public List<Chapter> getChapter(String html) throws Exception {
        return null;
    }

    @Override
    public Request getImagesRequest(String cid, String url) {
        // Both arguments fill path segments in order, e.g. ("12", "34") gives
        // .../chapter/12/34.json.
        url = StringUtils.format("http://v2api.dmzj.com/chapter/%s/%s.json", cid, url);

        Log.d(TAG, url);

        return new Request.Builder().url(url).build();
    }

    @Override
    public List<String> getImages(String html) throws Exception {
        // ImageType has no custom adapter, so Gson maps the page_url array by reflection; a
        // missing key leaves urls null.
        ImageType type = GSON.fromJson(html, ImageType.class);

        return type.urls;
    }

    @Override
    public Request getLazyImageRequest(String url) {
        return null;
    }

    @Override
    public String getLazyImage(String html, String url) {
        return null;
    }

    @Override
    public Request getCategoryRequest(String[] param, int page) {
        // param needs at least five entries or indexing throws; e.g. {"0","0","0","0","0"} with
        // page 2 gives .../classify/0-0-0-0-0-2.json.
        String url = StringUtils.format("http://m.dmzj.com/classify/%s-%s-%s-%s-%s-%d.json",
                param[0], param[1], param[2], param[3], param[4], page);

        Log.d(TAG, url);

        return new Request.Builder().url(url).build();
    }

    @Override
    public List<Result> getCategory(String html, int page) throws Exception {
        return GSON_CATEGORY.fromJson(html, TYPE_SEARCH);
    }

    /**
     * Maps one search entry; id, name, cover and authors are required, and a missing one throws
     * because get returns null.
     */
    private static class SearchDeserializer implements JsonDeserializer<Result> {

        @Override
        public Result deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            Result bean = new Result();

            JsonObject jsonObject = json.getAsJsonObject();

            bean.setRemoteId(jsonObject.get("id").getAsString());
            bean.setTitle(jsonObject.get("name").getAsString());
            bean.setCover(jsonObject.get("cover").getAsString());
            // A missing last_updatetime becomes 0 rather than failing.
            bean.setUpdateTime(jsonObject.has("last_updatetime") ? jsonObject.get("last_updatetime").getAsInt() : 0);
            bean.setAuthor(jsonObject.get("authors").getAsString());

            return bean;
        }
    }

    /**
     * Builds a Detail whose authors, status and chapters arrive as nested arrays, each reduced by
     * a helper below.
     */
    private static class DetailDeserializer implements JsonDeserializer<Detail> {

        @Override
        public Detail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            Detail bean = new Detail();

            JsonObject jsonObject = json.getAsJsonObject();

            bean.setTitle(jsonObject.get("title").getAsString());
            bean.setCover(jsonObject.get("cover").getAsString());
            bean.setUpdateTime(jsonObject.has("last_updatetime") ? jsonObject.get("last_updatetime").getAsInt() : 0);
            bean.setIntro(jsonObject.get("description").getAsString());

            bean.setAuthor(deserializeAuthors(jsonObject.get("authors")));
            bean.setStatus(deserializeStatus(jsonObject.get("status")));
            bean.setChapters(deserializeChapters(jsonObject.get("chapters"), context));

            return bean;
        }

        /**
         * Joins each author's tag_name with a single space, e.g.
         * [{"tag_name":"A"},{"tag_name":"B"}] gives "A B"; an empty array gives whatever
         * StringUtils.join returns for an empty list.
         */
        private String deserializeAuthors(JsonElement json) throws JsonParseException {
            List<String> list = new ArrayList<>();

            JsonArray jsonArray = json.getAsJsonArray();

            for (JsonElement e : jsonArray) {
                list.add(e.getAsJsonObject().get("tag_name").getAsString());
            }

            return StringUtils.join(" ", list);
        }

        /**
         * Reads only the first status tag, so an empty array throws; tag_id 2309 maps to 1, 2310
         * to 2, and any other id leaves 0.
         */
        private int deserializeStatus(JsonElement json) throws JsonParseException {
            int status = 0;

            JsonArray jsonArray = json.getAsJsonArray();

            int code = jsonArray.get(0).getAsJsonObject().get("tag_id").getAsInt();

            switch (code) {
                case 2309:
                    status = 1;
                    break;
                case 2310:
                    status = 2;
                    break;
                default:
                    break;
            }

            return status;
        }

        /**
         * Chapters come in groups; each group's data array is deserialized through the context,
         * which routes every element to ChapterDeserializer, and the groups are flattened in their
         * original order.
         */
        private List<Chapter> deserializeChapters(JsonElement json, JsonDeserializationContext context) throws JsonParseException {
            List<Chapter> chapters = new ArrayList<>();

            JsonArray jsonArray = json.getAsJsonArray();

            Type type = new TypeToken<List<Chapter>>(){}.getType();

            for (JsonElement e : jsonArray) {
                List<Chapter> list = context.deserialize(e.getAsJsonObject().get("data"), type);
                chapters.addAll(list);
            }

            return chapters;
        }
    }

    /**
     * Keeps only chapter_id and chapter_title; any other chapter fields are ignored, and a missing
     * one of these two throws.
     */
    private static class ChapterDeserializer implements JsonDeserializer<Chapter> {

        @Override
        public Chapter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Chapter bean = new Chapter();

            JsonObject jsonObject = json.getAsJsonObject();

            bean.setId(jsonObject.get("chapter_id").getAsString());
            bean.setTitle(jsonObject.get("chapter_title").getAsString());

            return bean;
        }
    }

    private static class CategoryDeserializer implements JsonDeserializer<Result> {

        @Override
        public Result deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Result bean = new Result();

            JsonObject jsonObject = json.getAsJsonObject();

            bean.setRemoteId(jsonObject.get("id").getAsString());
            bean.setTitle(jsonObject.get("name").getAsString());
            bean.setCover("http://images.dmzj.com/" + jsonObject.get("cover").getAsString());
            bean.setUpdateTime(jsonObject.has("last_updatetime") ? jsonObject.get("last_updatetime").getAsInt() : 0);
            bean.setAuthor(jsonObject.get("authors").getAsString());

            return bean;
        }
    }

    /**
     * Holder for the chapter image response, read only by getImages.
     */
    private static class ImageType {

        @SerializedName("page_url")
        List<String> urls;
    }
}
