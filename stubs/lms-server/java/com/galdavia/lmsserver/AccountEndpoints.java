/*
 * Stand-in for the LMS server: account endpoints (OTP send and verify, sign-up with and without OTP,
 * social sign-in, the multi-device block and its device reset, forgot and change password). Answers
 * are computed from academy.json ("account_policy", the users, the site settings) and the request;
 * what a request changes (new users, passwords, one-time codes, signed-in devices, the messages the
 * academy sends) is kept in the loaded data and shows in later answers.
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

public final class AccountEndpoints {

    static final String PATH_OTP_SEND = "/apis/rest/mobile-otp/";
    static final String PATH_OTP_VERIFY = "/apis/rest/verify-otp/";
    static final String PATH_REGISTER = "/apis/register/";
    static final String PATH_REGISTER_WITH_OTP = "/apis/rest/register-with-otp/";
    static final String PATH_SOCIAL_LOGIN = "/apis/social-authentication/";
    static final String PATH_RESET_PASSWORD = "/apis/send-new-passwd/";
    static final String PATH_CHANGE_PASSWORD = "/apis/password-change/";

    /** The multi-device codes (Utils.getMDLErrorCode); 271 lets the user reset the other device. */
    static final int ERROR_OTHER_DEVICE_RESET = 271;
    static final int ERROR_TAKEN = 409;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(LmsServer lms) {
        lms.routes.put(PATH_OTP_SEND, (request, exchange) -> otpSend(lms, request));
        lms.routes.put(PATH_OTP_VERIFY, (request, exchange) -> otpVerify(lms, request, exchange));
        lms.routes.put(PATH_REGISTER, (request, exchange) -> register(lms, request, exchange, false));
        lms.routes.put(PATH_REGISTER_WITH_OTP, (request, exchange) -> register(lms, request, exchange, true));
        lms.routes.put(PATH_SOCIAL_LOGIN, (request, exchange) -> socialLogin(lms, request, exchange));
        lms.routes.put(policy(lms).path("device_reset_path").asText(), (request, exchange) -> deviceReset(lms, request));
        lms.routes.put(PATH_RESET_PASSWORD, (request, exchange) -> resetPassword(lms, request));
        lms.routes.put(PATH_CHANGE_PASSWORD, (request, exchange) -> changePassword(lms, request));
    }

    // ---------------------------------------------------------------- what the user receives

    /**
     * The newest message the academy sent to the address or phone (an OTP by SMS or e-mail, a new
     * password by e-mail), as the user would read it; null when none was sent.
     */
    public static String lastMessageTo(LmsServer lms, String address) {
        String found = null;
        for (JsonNode message : lms.data.path("account_outbox")) {
            if (address.equalsIgnoreCase(message.path("to").asText())) {
                found = message.path("text").asText();
            }
        }
        return found;
    }

    private static void send(LmsServer lms, String to, String text) {
        ObjectNode message = outbox(lms).addObject();
        message.put("to", to);
        message.put("text", text);
    }

    private static ArrayNode outbox(LmsServer lms) {
        return list(lms, "account_outbox");
    }

    private static ArrayNode list(LmsServer lms, String name) {
        JsonNode node = lms.data.get(name);
        if (node instanceof ArrayNode) {
            return (ArrayNode) node;
        }
        return lms.data.putArray(name);
    }

    private static JsonNode policy(LmsServer lms) {
        return lms.data.path("account_policy");
    }

    private static JsonNode siteSetting(LmsServer lms) {
        return lms.data.path("academy").path("site_details").path("site_setting");
    }

    // ---------------------------------------------------------------- multi-device

    /**
     * The multi-device block: the user may be signed in on account_policy.devices_allowed devices
     * at once; a sign-in from one more device is refused with the other device's user agent and the
     * reset link.
     */
    static ObjectNode otherDeviceBlock(LmsServer lms, JsonNode user, LmsRequest request) {
        int allowed = policy(lms).path("devices_allowed").asInt(0);
        if (allowed <= 0) {
            return null;
        }
        String device = deviceUa(request);
        long userId = user.path("user_id").asLong();
        int others = 0;
        String otherUa = null;
        for (JsonNode signedIn : list(lms, "account_devices")) {
            if (signedIn.path("user_id").asLong() == userId
                    && lms.sessions.containsKey(signedIn.path("session_id").asText())
                    && !device.equals(signedIn.path("device_ua").asText())) {
                others++;
                otherUa = signedIn.path("device_ua").asText();
            }
        }
        if (others < allowed) {
            return null;
        }
        ObjectNode answer = lms.failure(ERROR_OTHER_DEVICE_RESET,
                "You are signed in on another device. Sign out there, or reset that device to sign in here.");
        answer.put("old_device_ua", otherUa);
        answer.put("reset_link", policy(lms).path("device_reset_path").asText());
        return answer;
    }

    /** Notes the device of a new session, so the multi-device block can count it. */
    static void recordDevice(LmsServer lms, String sessionId, long userId, LmsRequest request) {
        ObjectNode signedIn = list(lms, "account_devices").addObject();
        signedIn.put("session_id", sessionId);
        signedIn.put("user_id", userId);
        signedIn.put("device_ua", deviceUa(request));
    }

    private static String deviceUa(LmsRequest request) {
        String device = request.firstParam("device_ua", "deviceUA");
        return device == null ? "" : device;
    }

    /** MDL_RESET: signs the user out on every other device, so this one may sign in. */
    static ObjectNode deviceReset(LmsServer lms, LmsRequest request) {
        String username = request.param("username");
        ObjectNode user = username == null || username.isEmpty() ? null : lms.findUserByLogin(username);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No account found for that username.");
        }
        String device = deviceUa(request);
        long userId = user.path("user_id").asLong();
        int ended = 0;
        for (JsonNode signedIn : list(lms, "account_devices")) {
            if (signedIn.path("user_id").asLong() == userId && !device.equals(signedIn.path("device_ua").asText())
                    && lms.sessions.remove(signedIn.path("session_id").asText()) != null) {
                ended++;
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("device_type", 1);
        answer.put("message", ended > 0 ? "The other device has been signed out. You can sign in now."
                : "No other device is signed in.");
        return answer;
    }

    // ---------------------------------------------------------------- OTP

    /**
     * OTP_SEND: makes a code for the phone or e-mail and sends it there. For sign-in the account
     * must exist; for sign-up it must not.
     */
    static ObjectNode otpSend(LmsServer lms, LmsRequest request) {
        String username = request.param("username");
        String purpose = request.param("otp_purpose");
        if (username == null || username.isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please enter your e-mail or mobile number.");
        }
        ObjectNode user = lms.findUserByLogin(username);
        if ("login".equals(purpose)) {
            if (siteSetting(lms).path("login_with_otp").asInt(0) != 1) {
                return lms.failure(LmsServer.ERROR_LOGIN_NOT_ALLOWED, "Sign-in with OTP is not enabled for this academy.");
            }
            if (user == null) {
                return lms.failure(LmsServer.ERROR_NOT_FOUND, "No account found for " + username + ".");
            }
        } else if ("register".equals(purpose)) {
            if (user != null) {
                return lms.failure(ERROR_TAKEN, "An account with " + username + " already exists.");
            }
        } else {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Unknown OTP purpose.");
        }
        int length = policy(lms).path("otp_length").asInt(6);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(RANDOM.nextInt(10));
        }
        ArrayNode codes = list(lms, "account_otps");
        int otpId = codes.size() + 1;
        ObjectNode entry = codes.addObject();
        entry.put("otp_id", otpId);
        entry.put("username", username);
        entry.put("otp_purpose", purpose);
        entry.put("otp", code.toString());
        entry.put("verified", false);
        boolean byMail = username.contains("@");
        send(lms, username, "Your " + lms.data.path("academy").path("site_details").path("name").asText()
                + " code is " + code);

        ObjectNode answer = lms.ok();
        answer.put("otp_id", otpId);
        answer.put("otp_msg", "We have sent a " + length + "-digit code by " + (byMail ? "e-mail" : "SMS")
                + " to " + username + ".");
        return answer;
    }

    /** The OTP entry the request names by otp_id, if its username, purpose and code match. */
    private static ObjectNode matchingOtp(LmsServer lms, LmsRequest request) {
        int otpId = LmsServer.parseInt(request.param("otp_id"), 0);
        String username = request.param("username");
        for (JsonNode entry : list(lms, "account_otps")) {
            if (entry.path("otp_id").asInt() == otpId
                    && entry.path("username").asText().equalsIgnoreCase(username)
                    && entry.path("otp_purpose").asText().equals(request.param("otp_purpose"))
                    && entry.path("otp").asText().equals(request.param("otp"))) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    /** OTP_VERIFY: a right code signs in (purpose login) or marks the address verified (register). */
    static ObjectNode otpVerify(LmsServer lms, LmsRequest request, com.sun.net.httpserver.HttpExchange exchange) {
        ObjectNode entry = matchingOtp(lms, request);
        if (entry == null || entry.path("used").asBoolean(false)) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "The OTP you entered is not correct.");
        }
        if ("login".equals(entry.path("otp_purpose").asText())) {
            ObjectNode user = lms.findUserByLogin(entry.path("username").asText());
            if (user == null) {
                return lms.failure(LmsServer.ERROR_NOT_FOUND, "No account found for " + entry.path("username").asText() + ".");
            }
            entry.put("used", true);
            return lms.signIn(user, request, exchange);
        }
        entry.put("verified", true);
        ObjectNode answer = lms.ok();
        answer.put("otp_id", entry.path("otp_id").asInt());
        answer.put("otp_status", "verified");
        answer.put("msg", "Verified.");
        return answer;
    }

    // ---------------------------------------------------------------- sign-up

    /**
     * REGISTER and REGISTER_WITH_OTP: stores the new learner and signs them in. With OTP the code
     * verified for the username must come with the request.
     */
    static ObjectNode register(LmsServer lms, LmsRequest request, com.sun.net.httpserver.HttpExchange exchange,
                               boolean withOtp) {
        if (siteSetting(lms).path("app_registration").asInt(0) != 1) {
            return lms.failure(LmsServer.ERROR_LOGIN_NOT_ALLOWED, "Sign-up is not open for this academy.");
        }
        String username = request.param("username");
        String password = request.params.get("password");
        if (password != null) {
            password = password.replace("%20", " ");
        }
        String firstName = request.firstParam("firstname", "first_name");
        String lastName = request.firstParam("lastname", "last_name");
        if (username == null || username.isEmpty() || firstName == null) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please fill in your username and name.");
        }
        if (lms.findUserByLogin(username) != null) {
            return lms.failure(ERROR_TAKEN, "An account with " + username + " already exists.");
        }
        boolean phoneOnly = "phone".equalsIgnoreCase(siteSetting(lms).path("registration_username").asText());
        if (withOtp) {
            ObjectNode entry = matchingOtp(lms, request);
            if (entry == null || !entry.path("verified").asBoolean(false) || entry.path("used").asBoolean(false)) {
                return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please verify " + username + " with the OTP first.");
            }
            entry.put("used", true);
        }
        if (!(withOtp && phoneOnly) && (password == null || password.length() < 6)) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "The password should have at least 6 characters.");
        }
        String email = username.contains("@") ? username : request.param("email");
        String phone = request.param("phone");
        ObjectNode user = newUser(lms, username, email, phone, firstName, lastName);
        user.put("password", password == null ? "" : password);
        return lms.signIn(user, request, exchange);
    }

    /** A new learner in the users list, with the fields a sign-in answer carries. */
    private static ObjectNode newUser(LmsServer lms, String username, String email, String phone,
                                      String firstName, String lastName) {
        long nextId = 1;
        for (JsonNode user : lms.data.path("users")) {
            nextId = Math.max(nextId, user.path("user_id").asLong() + 1);
        }
        JsonNode academy = lms.data.path("academy").path("site_details");
        ObjectNode user = list(lms, "users").addObject();
        user.put("user_id", nextId);
        user.put("username", username);
        user.put("password", "");
        user.put("usertype", "student");
        user.put("first_name", firstName == null ? "" : firstName);
        user.put("last_name", lastName == null ? "" : lastName);
        user.put("email_id", email == null ? "" : email);
        user.put("phone", phone == null || phone.contains("@") ? "" : phone);
        user.put("gender", "");
        user.put("date_of_birth", "");
        user.put("city", "");
        user.put("state", "");
        user.put("country", academy.path("country").asText());
        user.put("country_long", academy.path("country_name").asText());
        user.put("pincode", "");
        user.put("timezone", "Asia/Kolkata");
        user.put("photo", "");
        user.put("active", "1");
        user.put("emp_id", "");
        user.put("department", "");
        user.put("designation", "");
        user.put("password_changed", 0);
        user.put("gamification_points", 0);
        return user;
    }

    // ---------------------------------------------------------------- social sign-in

    /**
     * SOCIAL_LOGIN: backend 1 Google (the ID token's e-mail claim), 3 Microsoft (the account name
     * sent as id), 2 Facebook (the user linked to that Facebook id). Signs in the user with that
     * e-mail or Facebook id, or registers one, when the academy has that provider switched on.
     */
    static ObjectNode socialLogin(LmsServer lms, LmsRequest request, com.sun.net.httpserver.HttpExchange exchange) {
        String backend = request.param("backend");
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "The sign-in token is missing.");
        }
        JsonNode setting = siteSetting(lms);
        String email;
        if ("1".equals(backend)) {
            if (setting.path("reg_social_google").asInt(0) != 1) {
                return lms.failure(LmsServer.ERROR_LOGIN_NOT_ALLOWED, "Google sign-in is not enabled for this academy.");
            }
            JsonNode claims = jwtClaims(lms, token);
            email = claims == null || !claims.has("email") ? null : claims.get("email").asText();
        } else if ("3".equals(backend)) {
            if (setting.path("reg_microsoft_ad").asInt(0) != 1) {
                return lms.failure(LmsServer.ERROR_LOGIN_NOT_ALLOWED, "Microsoft sign-in is not enabled for this academy.");
            }
            email = request.param("id");
        } else if ("2".equals(backend)) {
            if (setting.path("reg_social_facebook").asInt(0) != 1) {
                return lms.failure(LmsServer.ERROR_LOGIN_NOT_ALLOWED, "Facebook sign-in is not enabled for this academy.");
            }
            String facebookId = request.param("id");
            if (facebookId == null || facebookId.isEmpty()) {
                return lms.failure(LmsServer.ERROR_INVALID_CREDENTIALS, "The sign-in token names no Facebook account.");
            }
            for (JsonNode user : lms.data.path("users")) {
                if (user.path("facebook_id").asText().equals(facebookId)) {
                    return lms.signIn((ObjectNode) user, request, exchange);
                }
            }
            // A Facebook account new to the academy: registered under its Facebook id.
            ObjectNode user = newUser(lms, "facebook." + facebookId, null, null, "Facebook", "Learner");
            user.put("facebook_id", facebookId);
            return lms.signIn(user, request, exchange);
        } else {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Unknown sign-in provider.");
        }
        if (email == null || !email.contains("@")) {
            return lms.failure(LmsServer.ERROR_INVALID_CREDENTIALS, "The sign-in token names no e-mail address.");
        }
        ObjectNode user = lms.findUserByLogin(email);
        if (user == null) {
            String local = email.substring(0, email.indexOf('@'));
            String[] names = local.split("[._]", 2);
            user = newUser(lms, email, email, null, capitalize(names[0]), names.length > 1 ? capitalize(names[1]) : "");
        }
        return lms.signIn(user, request, exchange);
    }

    /** The claims of a JWT (header.claims.signature, base64url), or null when it is not one. */
    private static JsonNode jwtClaims(LmsServer lms, String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] json = Base64.getUrlDecoder().decode(parts[1]);
            return lms.mapper.readTree(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static String capitalize(String word) {
        return word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    // ---------------------------------------------------------------- passwords

    /**
     * RESET_PASSWORD: makes a new password for the account, sends it to the account's e-mail (or
     * phone), and flags the account so the next sign-in asks for a password change.
     */
    static ObjectNode resetPassword(LmsServer lms, LmsRequest request) {
        String username = request.param("username");
        ObjectNode user = username == null || username.isEmpty() ? null : lms.findUserByLogin(username);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No account found for " + username + ".");
        }
        String password = lms.newToken(4);
        user.put("password", password);
        user.put("password_changed", 1);
        String to = user.path("email_id").asText().isEmpty() ? user.path("phone").asText() : user.path("email_id").asText();
        send(lms, to, "Your new password is " + password);
        ObjectNode answer = lms.ok();
        answer.put("sendto", to);
        answer.put("msg", "A new password has been sent to " + to + ".");
        return answer;
    }

    /**
     * CHANGE_PASSWORD: for the session's user, checks the current password when it is sent, stores
     * the new one and clears the change-password flag.
     */
    static ObjectNode changePassword(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        String password = request.params.get("password");
        String old = request.params.get("old_password");
        if (old != null && !old.equals(user.path("password").asText())) {
            return lms.failure(LmsServer.ERROR_INVALID_CREDENTIALS, "Your current password is not correct.");
        }
        if (password == null || password.trim().length() < 6) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "The password should have at least 6 characters.");
        }
        user.put("password", password.trim());
        user.put("password_changed", 0);
        ObjectNode answer = lms.ok();
        Iterator<Map.Entry<String, JsonNode>> fields = user.getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (!field.getKey().equals("password") && !field.getKey().equals("gamification_points")) {
                answer.put(field.getKey(), field.getValue());
            }
        }
        answer.put("name", LmsServer.displayName(user));
        answer.put("session_id", request.sessionId());
        answer.put("msg", "Your password has been changed.");
        return answer;
    }
}
