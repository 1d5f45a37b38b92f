/*
 * Stand-in for the channel's game SDK (a sign-in and billing service that no registry serves),
 * with only what com.lk.sdk.PlatformState calls. See README.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String customInfo;
	private String roleId;
	private String roleName;
	private String grade;
	private String notifyUrl;
	private float amount;

	public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
	public void setServerId(int serverId) {}
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setGrade(String grade) { this.grade = grade; }
	public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
	public void setAmount(float amount) { this.amount = amount; }

	public String getCustomInfo() { return customInfo; }
	public String getRoleId() { return roleId; }
	public String getRoleName() { return roleName; }
	public String getGrade() { return grade; }
	public String getNotifyUrl() { return notifyUrl; }
	public float getAmount() { return amount; }
}
