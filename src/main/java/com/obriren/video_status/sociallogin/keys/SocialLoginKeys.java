/*
 * Defines the fixed string keys under which each user profile field is stored, each enum constant
 * returning its key through getKey.
 */
package com.obriren.video_status.sociallogin.keys;

public class SocialLoginKeys {

    public enum UserDataKey {

        USER_NAME("userName"),
        USER_EMAIL("userEmail"),
        USER_IMAGE_URL("userImageUrl"),
        USER_ID("userId"),
        USER_BIO("userBio");

        private String keyName;

        UserDataKey(String keyName) {
            this.keyName = keyName;
        }

        public String getKey() {
            return keyName;
        }
    }

}
