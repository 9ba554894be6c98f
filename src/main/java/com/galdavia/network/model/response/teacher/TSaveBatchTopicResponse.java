package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

/**
 * Answer of T_MARK_TOPIC_COVERED: status 1 when the server stored the batch's covered topics,
 * otherwise error_description says why.
 */
public class TSaveBatchTopicResponse extends ValueObject {
}
