package net.sytador.common.utils;

import java.util.Random;

public class QMathUtils {

	private QMathUtils() {}

	/**
	 * 숫자 문자열을 int로 변경한다. 
	 * @param intStr
	 * @return int
	 */
	public static int parseInt(String intStr){
		try{
			return Integer.parseInt(intStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 숫자 문자열을 double로 변경한다. 
	 * @param intStr
	 * @return double
	 */
	public static double parseDouble(String intStr){
		try{
			return Double.parseDouble(intStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 숫자 문자열을 double로 변경한다. 
	 * @param intStr
	 * @return double
	 */
	public static double safeParseDouble(String intStr){
		try{
			if(intStr != null){
				return Double.parseDouble(intStr);
			}else{
				return 0;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
		}
		return -1;
	}	
	
	/**
	 * 숫자 문자열을 long으로 변경한다. 
	 * @param str
	 * @return long
	 */
	public static long parseLong(String str){
		long value = 0;
		try{
			value = Long.parseLong(str);
		} catch (Exception e) { }
		return value;
	}
	
	/**
	 * listSize 만큼 List를 number만큼 랜덤하게 뽑을 수 있는 Index배열을 반환합니다. 
	 * @param listSize
	 * @param number
	 * @return int array
	 */
	public static int[] getRandomIndex(int listSize, int number){
		int[] randomIndex = new int[listSize];
		Random rnd = new Random();
		int i;
		for (i = 0; i < listSize; ++i) {
		   randomIndex[i] = i;
		}
		
		if(listSize < number){
		    number = listSize;
		}
		
		for(i = 0; i < number; ++i){
	        // Because i < number <= listSize, the bound listSize - i is always positive.
	        int r = i + rnd.nextInt(listSize-i);
            int temp = randomIndex[r];
            randomIndex[r] = randomIndex[i];
            randomIndex[i] = temp;
		}

		int[] returnIndex = new int[number];
		for(i=0; i < number; i++){
		    returnIndex[i] = randomIndex[i];
		}
		
        return returnIndex;
	}
	
	/**
	 * Unparseable text gives 0.
	 */
	public static float parseFloat(String size) {
	    try{
            return Float.parseFloat(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
	    return 0;
	}
}
