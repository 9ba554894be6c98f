package com.galdavia.lms.teacher.batches.TBatchListener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.teacher.home.data.TopicSubtopicItem;

import java.util.List;

/**
 * Results of TBatchTopicManager: the flattened topic/subtopic rows of a batch, and word that the
 * server took the covered topics so the batch progress can be shown again.
 */
public interface TBatchTopicListener extends BaseListener {

    void onSuccess(List<TopicSubtopicItem> list);

    void onProgressUpdate();
}
