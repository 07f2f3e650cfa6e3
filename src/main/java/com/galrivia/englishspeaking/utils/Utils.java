/*
 * Static helpers for an Android phrase app: a percent-style text escape with its matching decoder,
 * Intent launches for screens, mail, sharing and the app market, and queries on the data.db3
 * database in the app's files directory. The database helpers each open that file themselves. The
 * cursor-returning ones leave the connection open so the caller can read rows, while
 * changeFavorite closes its own. getTimePosition maps a time onto an ordered TimeData list, and
 * getDrawableID maps a numeric type to an image resource.
 */
package com.galrivia.englishspeaking.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrivia.englishspeaking.R;
import com.galrivia.englishspeaking.activitys.HomeActivity;
import com.galrivia.englishspeaking.data.TimeData;

import java.util.List;

public class Utils {


    /**
     * Escapes every character that is not a digit or letter: below 256 as "%" plus two hex digits,
     * otherwise as "%u" plus four hex digits. A space becomes "%20" and a newline "%0a". Letters
     * outside ASCII pass through unchanged because isLowerCase and isUpperCase accept any Unicode
     * letter.
     */
    public static String getDefaultStr(String str) {
        StringBuffer sb = new StringBuffer();
        // Six characters is the longest escape one char can produce ("%u" plus four hex digits),
        // so the buffer never needs to grow.
        sb.ensureCapacity(str.length() * 6);

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            if (Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c)) {
                sb.append(c);
            } else if (c < 256) {
                sb.append("%");
                // Pads to two hex digits, e.g. a tab (9) becomes "%09" and ',' (0x2c) becomes
                // "%2c".
                if (c < 16)
                    sb.append("0");
                sb.append(Integer.toString(c, 16));
            } else {
                sb.append("%u");
                // Chars here are at least 256, so they already have three hex digits; one zero
                // makes four, e.g. 0x100 becomes "%u0100".
                if (c < 4096)
                    sb.append("0");
                sb.append(Integer.toString(c, 16));
            }
        }
        return sb.toString();
    }


    public static void goToHomeActivity(Activity activity){
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail, and the subject
     * is prefilled.
     */
    public static void setEmailToUs(Activity activity){
        Uri emailUri = Uri.parse("mailto:support@mail.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "About speed Test");
        activity.startActivity(Intent.createChooser(intent, "About speed Test"));
    }


    /**
     * appname is put after "details?id=" in a market: URI. If starting the Intent throws, for
     * example when no app handles that scheme, a short toast is shown instead.
     */
    public static void goToAppStore(Context context,String appname){

        String url="market://details?id="+appname;
        try{
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the Intent start from a non-Activity Context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }catch(Exception e){
            Toast.makeText(context,"您的手机没有安装Android应用市场",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * 分享文字内容
     *
     * @param context
     * @param title  分享对话框标题
     * @param share  分享内容（文字）
     */

    public static void shareText(Context context, String title, String share) {
        // A null or empty text returns without opening anything.
        if (share == null || "".equals(share)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, share);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is used only when a non-empty title is given; otherwise the system resolves
        // the send Intent directly.
        if (title != null && !"".equals(title)) {
            context.startActivity(Intent.createChooser(sendIntent, title));
        } else {
            context.startActivity(sendIntent);
        }

    }



    /**
     * Counts rows in the favorite table whose favorite column equals title. The count is read
     * before the cursor is closed and is true for one or more matches.
     */
    public static boolean isFavorited(SQLiteDatabase db,String title){
        Cursor cursor=db.rawQuery("select * from favorite WHERE   favorite = ?", new String[]{title});
        cursor.moveToFirst();
        int count=cursor.getCount();
        if(cursor!=null&&(!cursor.isClosed())){
            cursor.close();
        }
        return count>0;
    }



    /**
     * The database is not closed here, so the returned cursor stays readable; closing it and its
     * database is left to the caller.
     */
    public static Cursor queryTitleData(Context context){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/data.db3", null);
        return db.rawQuery("select * from  title", null);
    }

    /**
     * Returns every yingyu row whose type equals the given number, with the same open connection
     * as queryTitleData.
     */
    public static Cursor queryWordByType(Context context,int type){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/data.db3", null);
        return db.rawQuery("select * from  yingyu where type ="+type, null);
    }

    /**
     * Looks up one yingyu row by SQLite's built-in rowid; the cursor is empty if no row has it.
     */
    public static Cursor queryWordByRowid(Context context,int rowid){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/data.db3", null);
        return db.rawQuery("select * from  yingyu where rowid ="+rowid, null);
    }



    /**
     * Decodes the escapes that getDefaultStr writes. Each '%' must start a full escape: "%uXXXX"
     * becomes one char from four hex digits, "%XX" from two. Plain text between escapes is copied
     * in one piece. Trace for "a%20b": '%' at 1 is past lastPos 0, so "a" is copied; at 1 the
     * two-digit escape gives a space and lastPos becomes 4; no '%' is left, so "b" is appended,
     * giving "a b".
     */
    public static String getRightStr(String sourceStr) {

        StringBuffer sb = new StringBuffer();
        sb.ensureCapacity(sourceStr.length());

        int lastPos=0,pos=0;
        char ch;
        while(lastPos < sourceStr.length()){
            pos = sourceStr.indexOf("%", lastPos);
            if(pos == lastPos){
                if(sourceStr.charAt(pos+1)=='u'){
                    ch = (char)Integer.parseInt(sourceStr.substring(pos+2, pos+6), 16);
                    sb.append(ch);
                    lastPos = pos+6;
                }else{
                    ch = (char)Integer.parseInt(sourceStr.substring(pos+1, pos+3), 16);
                    sb.append(ch);
                    lastPos = pos+3;
                }
            }else{
                if(pos == -1){
                    sb.append(sourceStr.substring(lastPos));
                    lastPos=sourceStr.length();
                }else{
                    sb.append(sourceStr.substring(lastPos, pos));
                    lastPos=pos;
                }
            }
        }
        return sb.toString();
    }

    /**
     * The full-width '（' is checked first, so it wins even when an ASCII '(' comes earlier. For
     * "Hi (there)" the result is 3. With neither bracket present it returns 0.
     */
    public static int findStringLocation(String text){
        if(text.contains("（") ){
            return text.indexOf("（");
        }

        if(text.contains("(") ){
            return text.indexOf("(");
        }
        return 0;
    }





    /**
     * Flips the favorite column between 1 and 0 for the yingyu rows with this title and sets the
     * icon to match the new state. The state is read from the first matching row, so at least one
     * row must exist.
     */
    public static void changeFavorite(ImageView imageView,Context context,String text){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getApplicationContext().getFilesDir().getAbsolutePath()+"/data.db3", null);
        Cursor cursor = db.rawQuery("select * from  yingyu where title = ?", new String[]{text});
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        if (cursor.getInt(cursor.getColumnIndex("favorite")) == 1) {
            values.put("favorite", 0);
            imageView.setImageResource(R.drawable.favorite);
        } else {
            values.put("favorite", 1);
            imageView.setImageResource(R.drawable.favorited);
        }
        // The update applies to every row with this title, not only the row that was read.
        db.update("yingyu", values, "title = ?", new String[]{text});
        cursor.close();
        db.close();
    }



    /**
     * Returns the index i whose time range [t(i), t(i+1)) contains time. The list must be
     * non-empty and sorted ascending. With times [0, 1500, 3200], time 2000 gives 1, 5000 gives
     * the last index 2, and a time before the first entry gives 0.
     */
    public static int getTimePosition(int time,List<TimeData> timeDatas){
        for (int i=0;i<timeDatas.size()-1;i++){
            if(time>=timeDatas.get(i).getTime() && time<timeDatas.get(i+1).getTime()){
                return i;
            }
        }
        if(time>=timeDatas.get(timeDatas.size()-1).getTime())
            return timeDatas.size()-1;
        else
           return 0;
    }




    /**
     * Opens data.db3 in the app's files directory, creating it if absent; the caller must close
     * the returned database.
     */
    public static SQLiteDatabase openDB(Context context){
        return SQLiteDatabase.openOrCreateDatabase(context.getApplicationContext().getFilesDir().getAbsolutePath()+"/data.db3", null);
    }



    /**
     * Maps types 1 to 39 to an image. Types 4 and 13 share one drawable. Any other value falls
     * back to the same drawable as type 25.
     */
    public static int getDrawableID(int type){
        int drawableId;

        if(type==1){
            drawableId=R.drawable.zaijiazhong;
        }
        else if(type==2){
            drawableId=R.drawable.xiangshouyuxiashijian;
        }
        else if(type==3){
            drawableId=R.drawable.qingyishengkanbing;
        }
        else if(type==4){
            drawableId=R.drawable.lianaijiehun;
        }
        else if(type==5){
            drawableId=R.drawable.zaigongzuodanwei;
        }
        else if(type==6){
            drawableId=R.drawable.dadianhua;
        }
        else if(type==7){
            drawableId=R.drawable.riqiyushijian;
        }
        else if(type==8){
            drawableId=R.drawable.jianmianfenshou;
        }
        else if(type==9){
            drawableId=R.drawable.tanhua;
        }
        else if(type==10){
            drawableId=R.drawable.tixingzhonggao;
        }
        else if(type==11){
            drawableId=R.drawable.biaobaiganxie;
        }
        else if(type==12){
            drawableId=R.drawable.shangtan;
        }
        else if(type==13){
            drawableId=R.drawable.lianaijiehun;
        }
        else if(type==14){
            drawableId=R.drawable.tuluzhenqing;
        }
        else if(type==15){
            drawableId=R.drawable.gezhongwenti;
        }
        else if(type==16){
            drawableId=R.drawable.gaoxingshi;
        }
        else if(type==17){
            drawableId=R.drawable.shengqi;
        }
        else if(type==18){
            drawableId=R.drawable.beishang;
        }
        else if(type==19){
            drawableId=R.drawable.xihuantaoyan;
        }
        else if(type==20){
            drawableId=R.drawable.danxindiannian;
        }
        else if(type==21){
            drawableId=R.drawable.huaiyi;
        }
        else if(type==22){
            drawableId=R.drawable.weinan;
        }
        else if(type==23){
            drawableId=R.drawable.buganxingqu;
        }


        else if(type==24){
            drawableId=R.drawable.haixiu;
        }
        else if(type==25){
            drawableId=R.drawable.chijing;
        }
        else if(type==26){
            drawableId=R.drawable.gongxizhuhe;
        }
        else if(type==27){
            drawableId=R.drawable.diaoyan;
        }
        else if(type==28){
            drawableId=R.drawable.jieri;
        }
        else if(type==29){
            drawableId=R.drawable.guowailvyou;
        }
        else if(type==30){
            drawableId=R.drawable.zaijieshang;
        }
        else if(type==31){
            drawableId=R.drawable.gouwu;
        }
        else if(type==32){
            drawableId=R.drawable.zaiwaiyongcan;
        }
        else if(type==33){
            drawableId=R.drawable.lvxing;
        }
        else if(type==34){
            drawableId=R.drawable.yudaomafan;
        }
        else if(type==35){
            drawableId=R.drawable.shangyejiaotan;
        }
        else if(type==36){
            drawableId=R.drawable.yushishiqing;
        }
        else if(type==37){
            drawableId=R.drawable.qingqiuhuihan;
        }
        else if(type==38){
            drawableId=R.drawable.jinzhiwenhou;
        }else if(type==39){
            drawableId=R.drawable.yanyuhexiguanyongyu;
        }else {
            drawableId=R.drawable.chijing;
        }
        return drawableId;

    }





}
