package io.getstream.avatarview;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int avatarViewBorderColor = 2130968644;
        public static final int avatarViewBorderColorArray = 2130968645;
        public static final int avatarViewBorderRadius = 2130968646;
        public static final int avatarViewBorderWidth = 2130968647;
        public static final int avatarViewErrorPlaceholder = 2130968648;
        public static final int avatarViewIndicatorBorderColor = 2130968649;
        public static final int avatarViewIndicatorBorderColorArray = 2130968650;
        public static final int avatarViewIndicatorBorderSizeCriteria = 2130968651;
        public static final int avatarViewIndicatorColor = 2130968652;
        public static final int avatarViewIndicatorDrawable = 2130968653;
        public static final int avatarViewIndicatorEnabled = 2130968654;
        public static final int avatarViewIndicatorPosition = 2130968655;
        public static final int avatarViewIndicatorSizeCriteria = 2130968656;
        public static final int avatarViewInitials = 2130968657;
        public static final int avatarViewInitialsBackgroundColor = 2130968658;
        public static final int avatarViewInitialsTextColor = 2130968659;
        public static final int avatarViewInitialsTextSize = 2130968660;
        public static final int avatarViewInitialsTextSizeRatio = 2130968661;
        public static final int avatarViewInitialsTextStyle = 2130968662;
        public static final int avatarViewMaxSectionSize = 2130968663;
        public static final int avatarViewPlaceholder = 2130968664;
        public static final int avatarViewShape = 2130968665;
        public static final int avatarViewSupportRtlEnabled = 2130968666;

        private attr() {
        }
    }

    public static final class id {

        public static final int bottomLeft = 2131361939;
        public static final int bottomRight = 2131361940;
        public static final int topLeft = 2131362643;
        public static final int topRight = 2131362645;

        public static final int circle = 2131362013;
        public static final int rounded_rect = 2131362454;

        public static final int bold = 2131361937;
        public static final int normal = 2131362370;
        public static final int italic = 2131362242;

        public static final int one = 2131362379;
        public static final int two = 2131362661;
        public static final int three = 2131362629;
        public static final int four = 2131362158;

        private id() {
        }
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int AvatarView_avatarViewBorderColor = 0;
        public static final int AvatarView_avatarViewBorderColorArray = 1;
        public static final int AvatarView_avatarViewBorderRadius = 2;
        public static final int AvatarView_avatarViewBorderWidth = 3;
        public static final int AvatarView_avatarViewErrorPlaceholder = 4;
        public static final int AvatarView_avatarViewIndicatorBorderColor = 5;
        public static final int AvatarView_avatarViewIndicatorBorderColorArray = 6;
        public static final int AvatarView_avatarViewIndicatorBorderSizeCriteria = 7;
        public static final int AvatarView_avatarViewIndicatorColor = 8;
        public static final int AvatarView_avatarViewIndicatorDrawable = 9;
        public static final int AvatarView_avatarViewIndicatorEnabled = 10;
        public static final int AvatarView_avatarViewIndicatorPosition = 11;
        public static final int AvatarView_avatarViewIndicatorSizeCriteria = 12;
        public static final int AvatarView_avatarViewInitials = 13;
        public static final int AvatarView_avatarViewInitialsBackgroundColor = 14;
        public static final int AvatarView_avatarViewInitialsTextColor = 15;
        public static final int AvatarView_avatarViewInitialsTextSize = 16;
        public static final int AvatarView_avatarViewInitialsTextSizeRatio = 17;
        public static final int AvatarView_avatarViewInitialsTextStyle = 18;
        public static final int AvatarView_avatarViewMaxSectionSize = 19;
        public static final int AvatarView_avatarViewPlaceholder = 20;
        public static final int AvatarView_avatarViewShape = 21;
        public static final int AvatarView_avatarViewSupportRtlEnabled = 22;

        public static final int[] AvatarView = new int[]{
                2130968644,
                2130968645,
                2130968646,
                2130968647,
                2130968648,
                2130968649,
                2130968650,
                2130968651,
                2130968652,
                2130968653,
                2130968654,
                2130968655,
                2130968656,
                2130968657,
                2130968658,
                2130968659,
                2130968660,
                2130968661,
                2130968662,
                2130968663,
                2130968664,
                2130968665,
                2130968666
        };
    }
}
