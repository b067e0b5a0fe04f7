/*
 * Complex number with double real and imaginary parts. add, sub and both multi methods return new
 * instances and leave their operands unchanged. getValue turns the power into an integer level.
 */
package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.monitor.ctrl.frescanstruct.FreScanUtility;

public class ComplexNum
{
	// 复数类，用于计算，数据类型为Double
	public double getiID()
	{
		return iID;
	}

	public void setiID(double iID)
	{
		this.iID = iID;
	}

	public double getiQD()
	{
		return iQD;
	}

	public void setiQD(double iQD)
	{
		this.iQD = iQD;
	}

	private double iID; // 复数实部
	private double iQD; // 复数虚部
	public ComplexNum() // 构造函数
	{
		iID = 0.0;
		iQD = 0.0;
	}
	public ComplexNum(double iRe, double iIm) // 构造函数
	{
		iID = iRe;
		iQD = iIm;
	}
	public int getValue() // 获取幅值
	{
		// Takes 10·log10(re²+im²), subtracts a net 81, adds the compensator and truncates toward
		// zero. For example, re=1000 and im=0 give 60−81=−21 plus the compensator. A zero value
		// gives -Infinity, which casts to Integer.MIN_VALUE.
		return (int) (10 *  Math.log10(iID * iID + iQD * iQD) - 53 + 8 - 36 + FreScanUtility.getCompensator());
	}
	public ComplexNum add(ComplexNum adder) // 复数相加
	{
		return new ComplexNum(iID + adder.iID, iQD + adder.iQD);
	}
	public ComplexNum sub(ComplexNum adder) // 复数相减
	{
		return new ComplexNum(iID - adder.iID, iQD - adder.iQD);
	}
	public ComplexNum multi(double factor) // 复数与实数相乘
	{
		double re = iID * factor;
		double im = iQD * factor;
		return new ComplexNum(re, im);
	}
	public ComplexNum multi(ComplexNum adder) // 复数与复数之间相乘
	{
		// (a+bi)(c+di) = (ac−bd) + (ad+bc)i.
		double re = iID * adder.iID - iQD * adder.iQD;
		double im = iID * adder.iQD + iQD * adder.iID;
		return new ComplexNum(re, im);
	}
}
