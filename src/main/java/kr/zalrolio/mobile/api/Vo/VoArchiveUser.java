/*
 * Holds a user id and password; UserPrefs stores both encrypted with CryptoHelper.
 */
package kr.zalrolio.mobile.api.Vo;

/**
 * user_info
 * 유저의 아이디, 비밀번호는 AES로 암호화 해서 storage에 저장합니다.
 */
public class VoArchiveUser extends Vo {
    public String user_id;
    public String user_pw;
}
