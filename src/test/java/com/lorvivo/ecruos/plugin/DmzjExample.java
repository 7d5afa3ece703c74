/*
 * Drives Dmzj against the live site the way the host app would. It searches page one, opens the
 * first hit's detail, lists its chapters and the images of the first chapter, then fetches one
 * category page. It prints to standard out and asserts nothing, so it needs network access and the
 * keyword, category and page properties.
 */
package com.lorvivo.ecruos.plugin;

import com.lorvivo.ecruos.Plugin;
import com.lorvivo.ecruos.bean.Chapter;
import com.lorvivo.ecruos.bean.Detail;
import com.lorvivo.ecruos.bean.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plays the host app and runs every job. Inputs: -Dkeyword=..., -Dcategory=A-B-C-D-E, -Dpage=N.
 */
@RunWith(RobolectricTestRunner.class)
public class DmzjExample {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Runs the call synchronously and reads the whole body as text, the form every parser takes.
     */
    private String body(Request request) throws Exception {
        return client.newCall(request).execute().body().string();
    }

    private static void print(String job, List<Result> results) {
        System.out.println(job + ": " + results.size() + " found");
        for (Result result : results) {
            System.out.println("  " + result.getRemoteId() + " " + result.getTitle() + " by " + result.getAuthor()
                    + ", updated " + result.getUpdateTime() + ", cover " + result.getCover());
        }
    }

    @Test
    public void run() throws Exception {
        Plugin plugin = new Dmzj();
        plugin.init(null);

        List<Result> results = plugin.getSearchResult(body(plugin.getSearchRequest(System.getProperty("keyword"), 1)), 1);
        print("search", results);

        if (!results.isEmpty()) {
            // The remote id serves both as the detail key and as the comic id for the images
            // request.
            String id = results.get(0).getRemoteId();
            Detail detail = plugin.getDetail(body(plugin.getDetailRequest(id)));
            System.out.println("detail: " + detail.getTitle() + " by " + detail.getAuthor() + ", status " + detail.getStatus()
                    + ", updated " + detail.getUpdateTime() + ", cover " + detail.getCover() + "\n  " + detail.getIntro());
            for (Chapter chapter : detail.getChapters()) {
                System.out.println("  chapter " + chapter.getId() + " " + chapter.getTitle());
            }

            // Takes the first chapter in parser order, which is group order rather than sorted
            // ids.
            String chapterId = detail.getChapters().get(0).getId();
            System.out.println("images of chapter " + chapterId + ": " + plugin.getImages(body(plugin.getImagesRequest(id, chapterId))));
        }

        // The page property must be set, because Integer.getInteger gives null for a missing
        // property and unboxing null throws.
        int page = Integer.getInteger("page");
        print("category page " + page, plugin.getCategory(body(plugin.getCategoryRequest(System.getProperty("category").split("-"), page)), page));
    }
}
