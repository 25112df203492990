package pt.elvador.gravidez;

import java.util.Date;

public class Stuff {

	public static Date expectedDate = null;
	public static Date lastPeriodDate = null;
	public static int number_of_days = 277;
	public static int number_of_weeks = 40;

	public static int current_day = 0;
	public static int current_week = 20;

	public static Date calcDeliveryByPeriod(Date lastPeriod) {

		// 14 + 266 = 280 dias em milissegundos
		long expectedDate = lastPeriod.getTime() + 24192000000l;
		Date exp = new Date(expectedDate);

		return exp;
	}

	public static Date calcMenstuacao(Date expDate) {

		// 14 + 266 = 280 dias em milissegundos
		long lastPeriod = expDate.getTime() - 24192000000l;
		Date period = new Date(lastPeriod);

		return period;
	}

	public static int calcCurrentDay(Date expectedDate) {

		long expectedDateMili = expectedDate.getTime();
		long todayMili = (new Date()).getTime();

		// Integer division drops partial days. Example: a due date 70 days ahead gives 277 − 70 =
		// day 207, which is week 30. Once the due date has passed, the day stays at number_of_days.
		long dif = (expectedDateMili - todayMili) / 1000 / 60 / 60 / 24;

		int data = (int) (number_of_days - dif);

		return (data < number_of_days) ? data : number_of_days;

	}
	
	public static int getWeekForDay(int day) {
		return (int) Math.ceil(day / 7.0);
	}

}
