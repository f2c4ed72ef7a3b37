/*
 * Decodes a Base64 string into bytes in two passes: strBase64ToByte turns each character into its
 * 6-bit value, then Decode packs each group of four values into three bytes. Where a '=' sits in
 * the last four characters decides whether the final group gives three, one or two bytes. The
 * returned array is always 3*(length/4) bytes long, so the positions that padding would cover stay
 * zero and are not trimmed.
 */
package com.renrera.wulongwushi.utils;

public class Base64Decode {
	final byte[] array = { 65, 66, 67, 68, 69, 70, 71, 72,73,74,75,76,77,78,79,80
							 ,81,82,83,84,85,86,87,88,89,90,97,98,99,100,
							 101,102,103,104,105,106,107,108,109,110,111,112,
							 113,114,115,116,117,118,119,120,121,122,48,49,50,
							 51,52,53,54,55,56,57,43,47};  
	  
	/**
	 * Returns one 6-bit value per input character, at the same index, in standard Base64 alphabet
	 * order (A-Z is 0-25, a-z 26-51, digits 52-61, '+' 62, '/' 63). The switch has no default, so
	 * any other character, such as a space or newline, leaves 0. The output is always exactly as
	 * long as the input.
	 */
	public byte[] strBase64ToByte(String strBase64){
		  byte[] array2 = new byte[strBase64.length()];
		  for(int i = 0;i < strBase64.length(); i ++){
			  switch(strBase64.charAt(i))
			  {
			  case 'A':
				  array2[i] =  0;
				  break;
			  case 'B':
				  array2[i] =  1;
				  break;  
			  case 'C':
				  array2[i] =  2;
				  break;
			  case 'D':
				  array2[i] =  3;
				  break;
			  case 'E':
				  array2[i] =  4;
				  break;
			  case 'F':
				  array2[i] =  5;
				  break;
			  case 'G':
				  array2[i] =  6;
				  break;
			  case 'H':
				  array2[i] =  7;
				  break;
			  case 'I':
				  array2[i] =  8;
				  break;
			  case 'J':
				  array2[i] =  9;
				  break;
			  case 'K':
				  array2[i] = 10;
				  break;
			  case 'L':
				  array2[i] = 11;
				  break;
			  case 'M':
				  array2[i] = 12;
				  break;
			  case 'N':
				  array2[i] = 13;
				  break;
			  case 'O':
				  array2[i] = 14;
				  break;
			  case 'P':
				  array2[i] = 15;
				  break;
			  case 'Q':
				  array2[i] = 16;
				  break;
			  case 'R':
				  array2[i] = 17;
				  break;
			  case 'S':
				  array2[i] = 18;
				  break;
			  case 'T':
				  array2[i] = 19;
				  break;
			  case 'U':
				  array2[i] = 20;
				  break;
			  case 'V':
				  array2[i] = 21;
				  break;
			  case 'W':
				  array2[i] = 22;
				  break;
			  case 'X':
				  array2[i] = 23;
				  break;
			  case 'Y':
				  array2[i] = 24;
				  break;
			  case 'Z':
				  array2[i] = 25;
				  break;
				  //a-z
			  case 'a':
				  array2[i] =  26;
				  break;
			  case 'b':
				  array2[i] =  27;
				  break;  
			  case 'c':
				  array2[i] =  28;
				  break;
			  case 'd':
				  array2[i] =  29;
				  break;
			  case 'e':
				  array2[i] =  30;
				  break;
			  case 'f':
				  array2[i] =  31;
				  break;
			  case 'g':
				  array2[i] =  32;
				  break;
			  case 'h':
				  array2[i] =  33;
				  break;
			  case 'i':
				  array2[i] =  34;
				  break;
			  case 'j':
				  array2[i] =  35;
				  break;
			  case 'k':
				  array2[i] = 36;
				  break;
			  case 'l':
				  array2[i] = 37;
				  break;
			  case 'm':
				  array2[i] = 38;
				  break;
			  case 'n':
				  array2[i] = 39;
				  break;
			  case 'o':
				  array2[i] = 40;
				  break;
			  case 'p':
				  array2[i] = 41;
				  break;
			  case 'q':
				  array2[i] = 42;
				  break;
			  case 'r':
				  array2[i] = 43;
				  break;
			  case 's':
				  array2[i] = 44;
				  break;
			  case 't':
				  array2[i] = 45;
				  break;
			  case 'u':
				  array2[i] = 46;
				  break;
			  case 'v':
				  array2[i] = 47;
				  break;
			  case 'w':
				  array2[i] = 48;
				  break;
			  case 'x':
				  array2[i] = 49;
				  break;
			  case 'y':
				  array2[i] = 50;
				  break;
			  case 'z':
				  array2[i] = 51;
				  break;
			  case '0':
				  array2[i] = 52;
				  break;
			  case '1':
				  array2[i] = 53;
				  break;
			  case '2':
				  array2[i] = 54;
				  break;
			  case '3':
				  array2[i] = 55;
				  break;
			  case '4':
				  array2[i] = 56;
				  break;
			  case '5':
				  array2[i] = 57;
				  break;
			  case '6':
				  array2[i] = 58;
				  break;
			  case '7':
				  array2[i] = 59;
				  break;
			  case '8':
				  array2[i] = 60;
				  break;
			  case '9':
				  array2[i] = 61;
				  break;
			  case '+':
				  array2[i] = 62;
				  break;
			  case '/':
				  array2[i] = 63;
				  break;
			  // Padding counts as zero bits, so Decode can pack it like an ordinary value.
			  case '=':
				  array2[i] = 0; 
				  break;  
			  }
		  }		  
		return array2;
	}

	/**
	 * Each group of four values v0..v3 gives three bytes: v0's 6 bits plus the top 2 of v1; v1's
	 * low 4 bits plus the top 4 of v2; v2's low 2 bits plus all of v3. For 19, 22, 5, 46: 76|1
	 * gives 77, 96|1 gives 97, 64|46 gives 110.
	 */
	public byte[] Decode(String strBase64){
		Base64Decode base64decode = new Base64Decode();
		int n = strBase64.length();
		// Number of complete 4-character groups; each one fills three output bytes.
		int p = n/4;
		int intPlict;
		int uitemp1, uitemp2, uitemp3;
		byte[] decode = new byte[3*p];
		byte[] array2 = base64decode.strBase64ToByte(strBase64);
		// The search starts at n-4, so only a '=' in the last group is found, and the first one
		// found picks the branch: none means no padding, n-2 means "==" and n-1 means a single
		// '='. A '=' at n-4 or n-3 matches no branch, and the result stays all zeros.
		intPlict = strBase64.indexOf("=", n-4);
		if(intPlict == -1){
			for(int i = 0; i<p ; i++){ 
				uitemp1 = array2[4*i];
				uitemp1 = uitemp1 <<2;
				// The byte cast makes results of 128 and up negative. Masking with 0xFC brings
				// them back to 0-252 with the two low bits clear.
				uitemp1 = (byte)uitemp1 & 0xFC;
				// Values are 0-63, so the right shift never meets a sign bit. The 0x03 mask keeps
				// v1's top two bits.
				uitemp2 = (byte)array2[4*i+1] >> 4;
				uitemp2 = (byte)uitemp2 & 0x03;
				decode[3*i] = (byte) ((byte)uitemp1|(byte)uitemp2);
				
				// The byte cast drops bits above eight (22<<4 = 352 becomes 96), which leaves v1's
				// low four bits in the high nibble.
				uitemp2 = (byte)array2[4*i+1] << 4;
				uitemp2 = (byte)uitemp2 & 0xF0;
				uitemp3 = (byte)array2[4*i+2] >> 2;
				uitemp3 = (byte)uitemp3 & 0x0F;
				decode[3*i+1] = (byte) ((byte)uitemp2|(byte)uitemp3);
				
				// Only v2's low two bits survive, as the top of the last byte; v3 fills the other
				// six bits unchanged.
				uitemp3 = (byte)array2[4*i+2] << 6;
				uitemp3 = (byte)uitemp3 & 0xC0;
				decode[3*i+2] = (byte) ((byte)uitemp3|(byte)array2[4*i+3]);				
			}
		}else if(intPlict == n-2){
			// Every group but the last is full. With "==" the last group carries 12 data bits,
			// enough for one byte.
			for(int i = 0; i<p-1 ; i++){
				uitemp1 = array2[4*i];
				uitemp1 = uitemp1 <<2;
				uitemp1 = (byte)uitemp1 & 0xFC;
				uitemp2 = (byte)array2[4*i+1] >> 4;
				uitemp2 = (byte)uitemp2 & 0x03;
				decode[3*i] = (byte) ((byte)uitemp1|(byte)uitemp2);
				
				uitemp2 = (byte)array2[4*i+1] << 4;
				uitemp2 = (byte)uitemp2 & 0xF0;
				uitemp3 = (byte)array2[4*i+2] >> 2;
				uitemp3 = (byte)uitemp3 & 0x0F;
				decode[3*i+1] = (byte) ((byte)uitemp2|(byte)uitemp3);
				
				uitemp3 = (byte)array2[4*i+2] << 6;
				uitemp3 = (byte)uitemp3 & 0xC0;
				decode[3*i+2] = (byte) ((byte)uitemp3|(byte)array2[4*i+3]);			
			}
			// Only the first byte of the final group is written; the other two stay zero.
			uitemp1 = array2[4*(p-1)];
			uitemp1 = uitemp1 <<2;
			uitemp1 = (byte)uitemp1 & 0xFC;
			uitemp2 = (byte)array2[4*(p-1)+1] >> 4;
			uitemp2 = (byte)uitemp2 & 0x03;
			decode[3*(p-1)] = (byte) ((byte)uitemp1|(byte)uitemp2);
			
		}else if(intPlict == n-1){
			// With a single '=' the last group carries 18 bits, so two of its three bytes are
			// written.
			for(int i = 0; i<p-1 ; i++){
				uitemp1 = array2[4*i];
				uitemp1 = uitemp1 <<2;
				uitemp1 = (byte)uitemp1 & 0xFC;
				uitemp2 = (byte)array2[4*i+1] >> 4;
				uitemp2 = (byte)uitemp2 & 0x03;
				decode[3*i] = (byte) ((byte)uitemp1|(byte)uitemp2);
				
				uitemp2 = (byte)array2[4*i+1] << 4;
				uitemp2 = (byte)uitemp2 & 0xFC;
				uitemp3 = (byte)array2[4*i+2] >> 2;
				uitemp3 = (byte)uitemp3 & 0x0F;
				decode[3*i+1] = (byte) ((byte)uitemp2|(byte)uitemp3);
				
				uitemp3 = (byte)array2[4*i+2] << 6;
				uitemp3 = (byte)uitemp3 & 0xC0;
				decode[3*i+2] = (byte) ((byte)uitemp3|(byte)array2[4*i+3]);			
			}
			
			uitemp1 = array2[4*(p-1)];
			uitemp1 = uitemp1 <<2;
			uitemp1 = (byte)uitemp1 & 0xFC;
			uitemp2 = (byte)array2[4*(p-1)+1] >> 4;
			uitemp2 = (byte)uitemp2 & 0x03;
			decode[3*(p-1)] = (byte) ((byte)uitemp1|(byte)uitemp2);
			
			// Second byte of the final group; the third stays zero.
			uitemp2 = (byte)array2[4*(p-1)+1] << 4;
			uitemp2 = (byte)uitemp2 & 0xF0;
			uitemp3 = (byte)array2[4*(p-1)+2] >> 2;
			uitemp3 = (byte)uitemp3 & 0x0F;
			decode[3*(p-1)+1] = (byte) ((byte)uitemp2|(byte)uitemp3);
		}
		return decode;
	}
	public static void main(String args[]){
	}
}
