/*
 * Parses Wavefront OBJ-style text into vertices, texture coordinates, normals and face corners,
 * plus two custom keywords for a texture name and a user texture number. parserFileObj resets the
 * parse state and walks the text with the static cursor POS. At each position findKeyWord checks
 * for a keyword, and the matching exec method reads its arguments. The argument readers are
 * recursive character scanners that advance POS and, on a terminator, step it back one character.
 * The main loop's POS++ then lands back on that terminator. All state is static, so every call
 * shares the same cursor, current names and result object.
 */
package com.valrenia.pastuh.embegin.utils;

import java.util.Vector;

public class dotObj {

        /**
         * Last keyword handled by execFACES or execVERTEX; execVERTEX compares against it to
         * detect the start of a new run of "v " lines.
         */
        static String objfileCommandPrev;
        static String objfileCommand;
        /**
         * The whole input text; POS indexes into it and FT_LEN is its length.
         */
        static String FT;
        static int FT_LEN = 0;
        /**
         * Counts non-empty face lines within one parse, so every corner of the same "f " line gets
         * the same faceid, starting at 1.
         */
        static int currentFaceid = 0;
        static String currentGroupName = "#";
        static String currentObjectName = "#";
        static int POS = 0;
        /**
         * Cleared by an "o " line and set again at the next vertex run, so only a run with an "o "
         * line before it keeps that explicit name.
         */
        static private boolean avtoInkObj = true;
        static private int avtoObjectid = 700;

        /**
         * Set by "im " and "ii " lines; parserFileObj does not reset them, so they keep values
         * from earlier parses.
         */
        public static String TEXTURENAME = "";
        public static int USEUSERTEX =  -777;



        /**
         * Texture coordinates fill only x and y, leaving z at 0.
         */
        public static class Xyz {
            public  float x;
            public  float y;
            public  float z;
        }

        /**
         * One face corner; the indices are stored exactly as written in the text, with no offset,
         * and 0 means that part was absent.
         */
        public static class DOT {
            public int faceid=0;
            public int vertexid=0;
            public int textureid=0;
            public int normalid=0;
            public String ObjectName="";
            public String GroupName="";
        }



        /**
         * The four lists hold Xyz entries for the first three and DOT entries for FaceDots.
         */
        public static class DotObj_Object {
            public Vector VertexXYZ;
            public Vector TextureXY;
            public Vector NormalXYZ;
            public Vector FaceDots;
            public DotObj_Object() {
                this.VertexXYZ = new Vector();
                this.TextureXY = new Vector();
                this.NormalXYZ = new Vector();
                this.FaceDots = new Vector();
            }
        }



        public static DotObj_Object dotObj_Object;
        public static Vector dotObj_Objects = new Vector();

        /**
         * Builds a readable dump with one line per face corner, then the total corner count.
         */
        public static  String getDot2String() {
                String s = "";
                for (int i = 0; i < dotObj_Object.FaceDots.size(); i++ ) {
                        DOT d = (DOT)dotObj_Object.FaceDots.get(i);
                        s = s+"f " + d.vertexid + "/" +d.textureid + "/"  + d.normalid + " o=" + d.ObjectName + " g=" + d.GroupName +" faceid=" + d.faceid+"\n";

                }
                s = s + "FaceDot " + dotObj_Object.FaceDots.size() ;
                return s;
        }

        /**
         * After the reset the returned list holds only this one object, which all handlers fill.
         */
        public static Vector parserFileObj(String fileText) {
                dotObj_Object = new DotObj_Object();
                dotObj_Object.VertexXYZ.clear();
                dotObj_Object.TextureXY.clear();
                dotObj_Object.NormalXYZ.clear();
                dotObj_Object.FaceDots.clear();
                dotObj_Objects.clear();
                dotObj_Objects.add(dotObj_Object);

                currentFaceid = 0;
                currentGroupName = "#";
                currentObjectName = "#";
                objfileCommandPrev ="";
                FT = fileText;
                FT_LEN = fileText.length();
                POS = 0;
                // When no keyword starts at POS the cursor moves one character. After a handler,
                // the handler's step back plus this POS++ restarts the search at the character
                // that ended its arguments.
                do {
                        objfileCommand = findKeyWord();
                        if (objfileCommand.length() > 0) {
                                POS = POS + objfileCommand.length(); // skip past the keyword
                                switch (objfileCommand) {
                                        case "v ":
                                                execVERTEX();
                                                break;

                                        case "o ":
                                                execOBJECT();
                                                break;

                                        case "g ":
                                                execGROUP();
                                                break;

                                        case "f ":
                                                execFACES();
                                                break;

                                        case "vt ":
                                                execTEXTURE();
                                                break;

                                        case "vn ":
                                                execNORMAL();
                                                break;

                                        case "im ":
                                                execIMAGE();
                                                break;

                                        case "ii ":
                                                execUseUserTex();
                                                break;

                                }
                        }
                        else {
                                POS++;
                        }
                } while (POS < FT.length());

                return dotObj_Objects;
        }

    private static void execIMAGE() {
        TEXTURENAME =  getWordFromString("");
    }

    /**
     * A non-numeric value is printed and ignored, leaving USEUSERTEX unchanged.
     */
    private static void execUseUserTex() {
        String s = getWordFromString("");
        if (s.length()>0 && s != null) {
            try {
                USEUSERTEX = Integer.parseInt(s);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The face id is only consumed when at least one digit, space or slash follows the keyword.
     */
    private static boolean execFACES() {
            objfileCommandPrev = objfileCommand;
            String s = getFaceData("");
            if (s.length()>0) {
                    currentFaceid ++;
                    getFaceDataDot(s + " ");
            }
            return true;
    }

        // Splits "v/t/n v/t/n ..." into DOT entries
        private static void getFaceDataDot(String s0) {
                // The caller appends a space so the last corner is also flushed. "1/2/3 4/5/6 "
                // gives corners (1,2,3) and (4,5,6), and "7//9 " gives vertex 7, texture 0, normal
                // 9.
                int curdig = 0;
                String acc ="";
                DOT dot =new DOT();
                int len = s0.length();
                int i = 0;
                do {
                        char ch = s0.charAt(i);
                        String chS = Character.toString(ch);
                        if (Character.isDigit(ch)) acc = acc + chS;
                        else {
                                if (ch == ' ' || ch == '/') {
                                        if (acc.length()>0) {
                                                // curdig counts slashes seen in the current corner:
                                                // 0 is the vertex index, 1 the texture index and 2
                                                // the normal index.
                                                if (curdig == 0) dot.vertexid = Integer.parseInt(acc);
                                                if (curdig == 1) dot.textureid = Integer.parseInt(acc);
                                                if (curdig == 2) dot.normalid = Integer.parseInt(acc);
                                                acc = "";
                                                // A corner is only stored at a space that ends a
                                                // non-empty number, so extra spaces between or after
                                                // corners add nothing.
                                                if (ch == ' ') {
                                                        dot.GroupName = currentGroupName;
                                                        dot.ObjectName = currentObjectName;
                                                        dot.faceid = currentFaceid;
                                                        dotObj_Object.FaceDots.add(dot);
                                                        dot = new DOT();
                                                        curdig = 0;
                                                }
                                        }
                                }
                                if (ch == '/') curdig++;
                        }
                        i++;
                } while (len > i);
        }

        /**
         * Collects digits, spaces and slashes after skipping leading spaces. For "f 1/2 3/4\n" it
         * returns "1/2 3/4" and leaves POS on the last '4'.
         */
        private static String getFaceData(String s0) {
                if (POS >= FT_LEN) { return s0; }
                char ch = FT.charAt(POS);
                String chS = Character.toString(ch);
                if (s0.length()<1 && chS.equals(" ")) {POS++; return getFaceData("");}
                else {
                        if (Character.isDigit(ch) || chS.equals(" ") || chS.equals("/")) {POS++; return getFaceData(s0+chS);}
                        else { POS--; return s0;}
                }
        }

        /**
         * Fails without adding anything if any of the three numbers is missing, which leaves part
         * of the line for the main loop to scan.
         */
        private static boolean execNORMAL() {
                Xyz xyz = new Xyz();
                String s;
                s = getFloatFromString("");
                if (s.length()>0) xyz.x = Float.parseFloat(s);
                else return false;

                // Moves from the number's last character, where the scanner left POS, onto its
                // terminator, so the next scan starts after it.
                POS ++;
                s = getFloatFromString("");
                if (s.length()>0) xyz.y = Float.parseFloat(s);
                else return false;

                POS ++;
                s = getFloatFromString("");
                if (s.length()>0) xyz.z = Float.parseFloat(s);
                else return false;

                dotObj_Object.NormalXYZ.add(xyz);
                return true;
        }

        /**
         * Reads two numbers with the same stepping as execNORMAL.
         */
        private static boolean execTEXTURE() {
                Xyz xyz = new Xyz();
                String s;
                s = getFloatFromString("");
                if (s.length()>0) xyz.x = Float.parseFloat(s);
                else return false;

                POS ++;
                s = getFloatFromString("");
                if (s.length()>0) xyz.y = Float.parseFloat(s);
                else return false;

                dotObj_Object.TextureXY.add(xyz);
                return true;
        }

        private static void execGROUP() {
                currentGroupName = getWordFromString("");
        }

        /**
         * Only the first word is kept, since getWordFromString stops at a space.
         */
        private static void execOBJECT() {
                currentObjectName = getWordFromString("");
                avtoInkObj = false;
        }

        /**
         * Any "v " line right after another keyword that updates objfileCommandPrev, such as "f ",
         * starts a new run. "vt " and "vn " lines do not break a run because they never update it.
         * Input "v.. v.. f.. v.." with no "o " lines names the first run "700" and the second
         * "701".
         */
        private static boolean execVERTEX() {
                // a new vertex block without a preceding "o " gets an auto-numbered object name
                if (!objfileCommand.equals(objfileCommandPrev)) {
                        if (avtoInkObj) {
                                currentObjectName = "" + avtoObjectid;
                                avtoObjectid++;
                        }
                        avtoInkObj = true;

                }
                objfileCommandPrev = objfileCommand;
                Xyz xyz = new Xyz();
                String s;
                s = getFloatFromString("");
                if (s.length()>0) xyz.x = Float.parseFloat(s);
                else return false;

                POS ++;
                s = getFloatFromString("");
                if (s.length()>0) xyz.y = Float.parseFloat(s);
                else return false;

                POS ++;
                s = getFloatFromString("");
                if (s.length()>0) xyz.z = Float.parseFloat(s);
                else return false;

                dotObj_Object.VertexXYZ.add(xyz);
                return true;
        }



        /**
         * Accepts only digits, '.' and '-', so "1.5e3" is read as "1.5"; leading spaces are
         * skipped, and the result is "" when the first other character is not numeric.
         */
        private static String getFloatFromString(String s0) {
        if (POS >= FT_LEN) { return s0; }
        char ch = FT.charAt(POS);
        String chS = Character.toString(ch);
        if (s0.length()<1 && chS.equals(" ")) {POS++; return s0 + getFloatFromString("");}
        else {
            if (Character.isDigit(ch) || chS.equals(".") || chS.equals("-")) {POS++; return getFloatFromString(s0+chS);}
            else {POS--; return s0;}
        }
    }


        /**
         * Collects characters up to '#', a line break or a space, after skipping leading spaces;
         * tabs and other characters become part of the word.
         */
        private static String getWordFromString(String s0) {
                if (POS >= FT_LEN) { return s0; }
                char ch = FT.charAt(POS);
                String chS = Character.toString(ch);
                if (s0.length()<1 && chS.equals(" ")) {POS++; return getWordFromString("");}
                else {
                        if (chS.equals("#") || chS.equals("\n") || chS.equals("\r") || chS.equals(" ")) {POS--;return s0;}
                        else {POS++; return getWordFromString(s0+chS);}
                }
        }


        /**
         * Only 'v', 'o', 'g', 'f' and 'i' can start a keyword. A two-character keyword needs a
         * space at POS+1, and a three-character one needs a space at POS+2. Near the end of the
         * text an incomplete keyword returns "".
         */
        private static String findKeyWord() {
                if (POS >= FT_LEN) { return "";}
                char ch = FT.charAt(POS);
                if (ch == 'v' || ch=='o' || ch == 'g' || ch == 'f' || ch== 'i' ) {
                        String chS = Character.toString(ch);
                        if ( POS + 1 >= FT_LEN) {return "";}
                        char ch1 = FT.charAt(POS + 1 );
                        if (ch1 ==' ') {
                                chS = chS + Character.toString(ch1);
                                if (chS.equals("f ")) return chS;
                                if (chS.equals("v ")) return chS;
                                if (chS.equals("o ")) return chS;
                                if (chS.equals("g ")) return chS;


                        }
                        else  {
                                // Here the second character is not a space, so only the four
                                // three-character keywords remain possible, such as "vt " for
                                // texture lines.
                                if (POS + 2 >= FT_LEN) {return "";}
                                char ch2 = FT.charAt(POS + 2 );
                                if (ch2 ==' ') {
                                        chS = chS + Character.toString(ch1) + Character.toString(ch2);
                                        if (chS.equals("vt ")) return chS;
                                        if (chS.equals("vn ")) return chS;
                                        if (chS.equals("im ")) return chS;
                                        if (chS.equals("ii ")) return chS;


                                }
                        }
                }
                return "";
        }


}
