package com.elvomex.cylingclub.model;

import java.io.Serializable;

/**
 * 会员信息。getUser() 返回当前登录的会员；列表中也用它表示一个好友。
 */
public class User implements Serializable {

	private static User user;

	private String member_no;
	private String user_name;
	private String password;
	private String member_name;
	private String sex;
	private String weight;
	private String height;
	private String age;
	private String birthday;
	private String email;
	private String mobile;
	private String personal_resume;
	private String token;
	private String HOBBY;
	private String head_pic;
	private String dengJi;
	private String kaBi;
	private String user_address;
	private String dob;
	private String regist_time;
	private String is_merchants;
	/** Totals of the stored days (steps, run and ride metres); "0" until the launcher sums them. */
	private String totalWalkStep = "0";
	private String totalRunDis = "0";
	private String totalCyclingDis = "0";
	private String initialLetter;
	private boolean checked;

	/**
	 * 当前登录的会员，未设置时为一个空会员。
	 */
	public static User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public static void setUser(User current) {
		user = current;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPersonal_resume() {
		return personal_resume;
	}

	public void setPersonal_resume(String personal_resume) {
		this.personal_resume = personal_resume;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHOBBY() {
		return HOBBY;
	}

	public void setHOBBY(String HOBBY) {
		this.HOBBY = HOBBY;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getDengJi() {
		return dengJi;
	}

	public void setDengJi(String dengJi) {
		this.dengJi = dengJi;
	}

	public String getKaBi() {
		return kaBi;
	}

	public void setKaBi(String kaBi) {
		this.kaBi = kaBi;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getRegist_time() {
		return regist_time;
	}

	public void setRegist_time(String regist_time) {
		this.regist_time = regist_time;
	}

	public String getIs_merchants() {
		return is_merchants;
	}

	public void setIs_merchants(String is_merchants) {
		this.is_merchants = is_merchants;
	}

	public String getTotalWalkStep() {
		return totalWalkStep;
	}

	public void setTotalWalkStep(String totalWalkStep) {
		this.totalWalkStep = totalWalkStep;
	}

	public String getTotalRunDis() {
		return totalRunDis;
	}

	public void setTotalRunDis(String totalRunDis) {
		this.totalRunDis = totalRunDis;
	}

	public String getTotalCyclingDis() {
		return totalCyclingDis;
	}

	public void setTotalCyclingDis(String totalCyclingDis) {
		this.totalCyclingDis = totalCyclingDis;
	}

	public String getInitialLetter() {
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
