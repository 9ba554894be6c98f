package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Academies offered while the learner types an access code: each with its domain (what is
 * entered) and its organisation's name. Null, not empty, when the key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DomainSuggestionResponse extends ValueObject {

    private List<School> schools;

    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }

    /** One academy: the domain (access code) and the organisation it belongs to. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class School implements Serializable {

        private String domain;
        private String organisation;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getOrganisation() {
            return organisation;
        }

        public void setOrganisation(String organisation) {
            this.organisation = organisation;
        }
    }
}
