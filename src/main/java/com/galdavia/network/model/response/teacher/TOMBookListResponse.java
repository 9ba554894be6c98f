package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.OmbookRes;
import com.galdavia.network.model.response.ValueObject;
import com.galdavia.network.model.response.Resource;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * The books of one course batch (T_OMBOOK_LISTING). When there is only one book, its chapters and
 * pages come along in ombook_details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TOMBookListResponse extends ValueObject {

    private List<Resource> ombooks;
    private OmbookRes ombook_details;

    public List<Resource> getOmbooks() {
        return ombooks;
    }

    public void setOmbooks(List<Resource> ombooks) {
        this.ombooks = ombooks;
    }

    public OmbookRes getOmbook_details() {
        return ombook_details;
    }

    public void setOmbook_details(OmbookRes ombook_details) {
        this.ombook_details = ombook_details;
    }
}
