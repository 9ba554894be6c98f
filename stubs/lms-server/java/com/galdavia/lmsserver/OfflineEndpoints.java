/*
 * Stand-in for the LMS server: offline endpoints (what a book carries for use offline: with the
 * academy's offline_ombook setting on, each question option of a book comes with its answer, so
 * the app checks a question of a downloaded chapter on the device).
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

final class OfflineEndpoints {

    private final LmsServer lms;

    private OfflineEndpoints(LmsServer lms) {
        this.lms = lms;
    }

    static void register(LmsServer lms) {
        OfflineEndpoints offline = new OfflineEndpoints(lms);
        // OMBOOK as the reader answers it, plus the answers a downloaded book needs.
        LmsServer.Endpoint book = lms.routes.get(ReaderEndpoints.PATH_OMBOOK);
        lms.routes.put(ReaderEndpoints.PATH_OMBOOK, (request, exchange) -> offline.withAnswers(book.answer(request, exchange)));
    }

    // ---------------------------------------------------------------- OMBOOK for offline use

    /**
     * With offline_ombook on, each option of each question page gets its answer ("true" or
     * "false"), from the question's options in the data.
     */
    ObjectNode withAnswers(ObjectNode answer) {
        if (answer == null || !lms.data.path("academy").path("site_details").path("offline_ombook").asBoolean(false)) {
            return answer;
        }
        for (JsonNode chapter : answer.path("ombook").path("chapter_json")) {
            for (JsonNode page : chapter.path("lpages")) {
                for (JsonNode question : page.path("qjson")) {
                    JsonNode stored = storedQuestion(question.path("qid").asLong());
                    if (stored == null) {
                        continue;
                    }
                    for (JsonNode option : question.path("options")) {
                        ((ObjectNode) option).put("answer", String.valueOf(correct(stored, option.path("oid").asLong())));
                    }
                }
            }
        }
        return answer;
    }

    private JsonNode storedQuestion(long qid) {
        for (JsonNode course : lms.data.path("courses")) {
            for (JsonNode chapter : course.path("book").path("chapters")) {
                for (JsonNode page : chapter.path("pages")) {
                    if (page.path("question").path("qid").asLong() == qid) {
                        return page.get("question");
                    }
                }
            }
        }
        return null;
    }

    private static boolean correct(JsonNode question, long oid) {
        for (JsonNode option : question.path("options")) {
            if (option.path("oid").asLong() == oid) {
                return option.path("correct").asBoolean(false);
            }
        }
        return false;
    }
}
