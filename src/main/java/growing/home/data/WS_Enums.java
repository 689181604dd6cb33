/*
 * Defines seven nested enums. Each constant carries an explicit int code, read with getCode().
 * Each enum also has a static fromString that turns a constant's exact name text back into the
 * constant. In every enum the codes start at 0 and rise in declaration order. The enums share no
 * state and need no call order, since fromString only looks up fixed literals.
 */
package growing.home.data;

public class WS_Enums
{
	public enum E_Plat
	{
		/**
		 * Codes run 0 to 6 in declaration order, so getCode() matches ordinal() here. A constant
		 * inserted mid-list would shift ordinal() but not the explicit codes, so read the number
		 * through getCode().
		 */
		教师android(0), 教师iOS(1), 教师WPF(2), 家长Android(3), 家长iOS(4), 幼儿园管理平台WPF(5), 在成长管理平台WPF(6);

		private int code;

		private E_Plat(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		/**
		 * Matches the exact, case-sensitive constant name and returns null for any other text,
		 * where valueOf would throw. A null argument throws NullPointerException at the first
		 * equals call.
		 */
		public static E_Plat fromString(String str)
		{
			return  (str.equals("教师android")) ? 教师android :
					(str.equals("教师iOS")) ? 教师iOS :
					(str.equals("教师WPF")) ? 教师WPF :
					(str.equals("家长Android")) ?家长Android :
					(str.equals("家长iOS")) ? 家长iOS :
					(str.equals("幼儿园管理平台WPF")) ? 幼儿园管理平台WPF :
					(str.equals("在成长管理平台WPF")) ? 在成长管理平台WPF : null;
		}
	}

	public enum E_UserLogin_Status
	{
		用户名不存在(0), 密码错误(1), 无关联孩子(2), 登陆成功已验证(3), 登录成功未验证(4), 帐号合并(5), 超过限定设备数(6);

		private int code;

		private E_UserLogin_Status(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		public static E_UserLogin_Status fromString(String str)
		{
			return  (str.equals("用户名不存在")) ?用户名不存在 :
					(str.equals("密码错误")) ? 密码错误 :
					(str.equals("无关联孩子")) ? 无关联孩子 :
					(str.equals("登陆成功已验证")) ? 登陆成功已验证 :
					(str.equals("登录成功未验证")) ? 登录成功未验证 :
					(str.equals("帐号合并")) ? 帐号合并 :
					(str.equals("超过限定设备数")) ? 超过限定设备数 : null;
		}
	}

	public enum E_PhoneCode_Send
	{
		发送失败(0), 发送成功(1), 太频繁(2), 手机号码有误(3);

		private int code;

		private E_PhoneCode_Send(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		public static E_PhoneCode_Send fromString(String str)
		{
			return  (str.equals("发送失败")) ?发送失败 :
					(str.equals("发送成功")) ? 发送成功 :
					(str.equals("太频繁")) ? 太频繁 :
					(str.equals("手机号码有误")) ? 手机号码有误 : null;
		}
	}

	public enum E_Dynamic_Type
	{
		在成长公告(0),		//发布的在成长公告
		幼儿园公告(1),		//发布的幼儿园公告
		班级公告(2),			//发布的班级公告
		育儿文章(3),			//发布的育儿文章
		成长动态(4),			//教师上传发布的成长动态
		班级动态(5),			//教师上传发布的班级动态
		课程信息(6),			//制定的课程信息
		绘本推荐(7),		//制定的绘本信息推荐
		涂鸦板(8),			//制定涂鸦板
		食谱(9),				//制定的食谱信息
		评价(10),
		班级活动(11),		//发布的班级活动
		签到(12),
		交流(13);			//教师接收交流信息


		public int getCode()
		{
			return this.code;
		}

		/**
		 * Declared after getCode(), which Java permits. The constructor sets it once for each of
		 * the fourteen constants, codes 0 to 13.
		 */
		private int code;


		private E_Dynamic_Type(int code)
		{
			this.code = code;
		}

		/**
		 * Checks the fourteen names in declaration order and returns the first exact match; an
		 * unlisted name yields null.
		 */
		public static E_Dynamic_Type fromString(String str)
		{
			return  (str.equals("在成长公告")) ?在成长公告 :
					(str.equals("幼儿园公告")) ? 幼儿园公告 :
					(str.equals("班级公告")) ? 班级公告 :
					(str.equals("育儿文章")) ? 育儿文章 :
					(str.equals("成长动态")) ? 成长动态 :
					(str.equals("班级动态")) ? 班级动态 :
					(str.equals("课程信息")) ? 课程信息 :
					(str.equals("绘本推荐")) ? 绘本推荐 :
					(str.equals("涂鸦板")) ? 涂鸦板 :
					(str.equals("食谱")) ? 食谱 :
					(str.equals("评价")) ? 评价 :
					(str.equals("班级活动")) ? 班级活动 :
					(str.equals("签到")) ? 签到 :
					(str.equals("交流")) ? 交流 : null;
		}
	}

	public enum E_Communication_Type
	{
		学生对学生(0), 学生对教师(1), 教师对学生(2);

		private int code;

		private E_Communication_Type(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		public static E_Communication_Type fromString(String str)
		{
			return  (str.equals("学生对学生")) ?学生对学生 :
					(str.equals("学生对教师")) ? 学生对教师 :
					(str.equals("教师对学生")) ? 教师对学生 : null;
		}
	}

	public enum SoapProtocolVersion
	{
		Default(0), Soap11(1), Soap12(2);

		private int code;

		private SoapProtocolVersion(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		/**
		 * Example: fromString("Soap12") returns Soap12, whose getCode() is 2. fromString("soap12")
		 * returns null because the comparison is case-sensitive.
		 */
		public static SoapProtocolVersion fromString(String str)
		{
			return  (str.equals("Default")) ?Default :
					(str.equals("Soap11")) ? Soap11 :
					(str.equals("Soap12")) ? Soap12 : null;
		}
	}
	
	public enum E_Courseware_FileType
	{
		Flash(0), 图片(1), 视频(2), 音乐(3);

		private int code;

		private E_Courseware_FileType(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		/**
		 * Names mix Latin and Chinese text, and each must match the declared constant exactly, so
		 * "flash" yields null.
		 */
		public static E_Courseware_FileType fromString(String str)
		{
			return  (str.equals("Flash")) ?Flash :
					(str.equals("图片")) ? 图片 :
					(str.equals("视频")) ? 视频 :
					(str.equals("音乐")) ? 音乐 : null;
		}
	}
}
