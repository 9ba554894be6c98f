package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of an observation file upload: every file now attached to the observation.
 */
public class TObservationUploadResponse extends ValueObject {

    public List<UploadedFiles> uploaded_files = new ArrayList<>();
}
