// One row of the backend's lists (articals_rec, videos, pay_list, user_rewads_point), built as
// new Article(video_id, video_title, video_thumbnail, user_id, activity_type, points, date, time);
// the getters a()..h() return those eight values in that order:
// a video_id, b video_title, c video_thumbnail, d user_id, e activity_type, f points, g date, h time.
package com.cyleza.coinwin.adapter;

public class Article {
    private String a, b, c, d, e, f, g, h;

    public Article(String a, String b, String c, String d, String e, String f, String g, String h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    public String a() { return a; }
    public String b() { return b; }
    public String c() { return c; }
    public String d() { return d; }
    public String e() { return e; }
    public String f() { return f; }
    public String g() { return g; }
    public String h() { return h; }
}
