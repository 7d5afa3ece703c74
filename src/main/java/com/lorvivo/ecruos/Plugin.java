/*
 * Each job pairs a request builder with a parser of the fetched text: search, detail, chapters,
 * images, lazy image and category. All parsers except the search and lazy image ones may throw a
 * checked exception.
 */
package com.lorvivo.ecruos;

import com.lorvivo.ecruos.bean.Chapter;
import com.lorvivo.ecruos.bean.Detail;
import com.lorvivo.ecruos.bean.Result;

import java.util.List;

import okhttp3.Request;

/**
 * A comic source as the reader app sees it. The app calls init once, asks for a Request, runs it
 * and hands the response body to the matching parse call.
 */
public interface Plugin {

    void init(String init);

    /**
     * Callers must allow a null Request, since the Dmzj tests expect null past page one.
     */
    Request getSearchRequest(String keyword, int page);

    List<Result> getSearchResult(String response, int page);

    Request getDetailRequest(String url);

    Detail getDetail(String html) throws Exception;

    Request getChapterRequest(String url);

    List<Chapter> getChapter(String html) throws Exception;

    Request getImagesRequest(String cid, String url);

    List<String> getImages(String html) throws Exception;

    Request getLazyImageRequest(String url);

    String getLazyImage(String html, String url);

    Request getCategoryRequest(String[] param, int page);

    List<Result> getCategory(String html, int page) throws Exception;
}
