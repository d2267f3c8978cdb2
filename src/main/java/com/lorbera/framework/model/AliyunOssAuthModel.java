/*
 * A server answer that holds, in a nested AuthDetail, the fields a form-style upload needs: target
 * dir, policy, access id, signature and host. There are no setters, so only deserialization fills
 * the fields.
 */
package com.lorbera.framework.model;

/**
 * The OSS form-upload authorization returned by /parent/Other/getAliyunOSSAuthorization.
 */
public class AliyunOssAuthModel extends BaseModel {
    private AuthDetail authorization;

    public AuthDetail getAuthorization() {
        return authorization;
    }

    /**
     * Static nested class, so it is built without an outer instance; it is Serializable through
     * BaseModel.
     */
    public static class AuthDetail extends BaseModel {
        private String dir;
        private String policy;
        private String accessid;
        private String signature;
        private String host;

        public String getDir() {
            return dir;
        }

        public String getPolicy() {
            return policy;
        }

        public String getAccessid() {
            return accessid;
        }

        public String getSignature() {
            return signature;
        }

        public String getHost() {
            return host;
        }
    }
}
