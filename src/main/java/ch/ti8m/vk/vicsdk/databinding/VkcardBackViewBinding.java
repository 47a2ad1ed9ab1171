/*
 * Wraps one inflated card-back layout and keeps a direct, typed reference to each of its named
 * child views, so callers set text and images through fields instead of repeated id lookups.
 * Either inflate overload builds the view tree from the layout resource and hands its root to
 * bind. bind can also be called on its own for a tree inflated elsewhere. bind resolves every id
 * in a fixed order and constructs the object only after all of them are found, so a returned
 * instance never holds a null view. The first id that cannot be found stops binding with an
 * exception that names it.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.ti8m.vk.vicsdk.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private; apart from the references it
 * receives, the object keeps no state.
 */
public final class VkcardBackViewBinding {
  /**
   * Like every public field below, this is set once by the constructor and is never null, since
   * bind reaches the constructor only after every lookup succeeds.
   */
  public final TextView avhNumberLabel;

  public final TextView bagNumberLabel;

  public final TextView birthDateLabel;

  public final ConstraintLayout cardBackAhvBagLine;

  public final TextView cardBackAhvNumber;

  public final TextView cardBackBagNumber;

  public final TextView cardBackBirthDate;

  public final ConstraintLayout cardBackCardExpiryLine;

  public final TextView cardBackCardNumber;

  public final TextView cardBackCardNumberLabel;

  public final TextView cardBackComplementaryFreeField;

  public final TextView cardBackCountry;

  public final TextView cardBackExpiryDate;

  public final TextView cardBackExpiryDateLabel;

  public final TextView cardBackFirstNames;

  public final ImageView cardBackFlipIcon;

  public final TextView cardBackFreeField;

  public final TextView cardBackName;

  public final ConstraintLayout cardBackNamesBirthdayLine;

  public final ImageView cardImageBackComplementary;

  public final TextView firstNameLabel;

  public final View firstRectangle;

  public final TextView lastNameLabel;

  public final LinearLayout secondRectangle;

  public final LinearLayout thirdRectangle;

  public final CardView vkCardBackComplementaryDataWrapper;

  public final LinearLayout vkCardBackDataWrapper;

  public final TextView vkCardBackTitle;

  /**
   * Holds the view passed to bind, cast to ConstraintLayout; when created through inflate, this is
   * the root of the inflated layout.
   */
  private final ConstraintLayout rootView;

  /**
   * Takes the root and the 28 child views in exactly the order bind passes them. Many parameters
   * share a type, so a swapped pair still compiles but binds the wrong view; this order and the
   * argument order in bind's final call must change together.
   */
  private VkcardBackViewBinding(ConstraintLayout rootView, TextView avhNumberLabel,
      TextView bagNumberLabel, TextView birthDateLabel, ConstraintLayout cardBackAhvBagLine,
      TextView cardBackAhvNumber, TextView cardBackBagNumber, TextView cardBackBirthDate,
      ConstraintLayout cardBackCardExpiryLine, TextView cardBackCardNumber,
      TextView cardBackCardNumberLabel, TextView cardBackComplementaryFreeField,
      TextView cardBackCountry, TextView cardBackExpiryDate, TextView cardBackExpiryDateLabel,
      TextView cardBackFirstNames, ImageView cardBackFlipIcon, TextView cardBackFreeField,
      TextView cardBackName, ConstraintLayout cardBackNamesBirthdayLine,
      ImageView cardImageBackComplementary, TextView firstNameLabel, View firstRectangle,
      TextView lastNameLabel, LinearLayout secondRectangle, LinearLayout thirdRectangle,
      CardView vkCardBackComplementaryDataWrapper, LinearLayout vkCardBackDataWrapper,
      TextView vkCardBackTitle) {
    this.rootView = rootView;
    this.avhNumberLabel = avhNumberLabel;
    this.bagNumberLabel = bagNumberLabel;
    this.birthDateLabel = birthDateLabel;
    this.cardBackAhvBagLine = cardBackAhvBagLine;
    this.cardBackAhvNumber = cardBackAhvNumber;
    this.cardBackBagNumber = cardBackBagNumber;
    this.cardBackBirthDate = cardBackBirthDate;
    this.cardBackCardExpiryLine = cardBackCardExpiryLine;
    this.cardBackCardNumber = cardBackCardNumber;
    this.cardBackCardNumberLabel = cardBackCardNumberLabel;
    this.cardBackComplementaryFreeField = cardBackComplementaryFreeField;
    this.cardBackCountry = cardBackCountry;
    this.cardBackExpiryDate = cardBackExpiryDate;
    this.cardBackExpiryDateLabel = cardBackExpiryDateLabel;
    this.cardBackFirstNames = cardBackFirstNames;
    this.cardBackFlipIcon = cardBackFlipIcon;
    this.cardBackFreeField = cardBackFreeField;
    this.cardBackName = cardBackName;
    this.cardBackNamesBirthdayLine = cardBackNamesBirthdayLine;
    this.cardImageBackComplementary = cardImageBackComplementary;
    this.firstNameLabel = firstNameLabel;
    this.firstRectangle = firstRectangle;
    this.lastNameLabel = lastNameLabel;
    this.secondRectangle = secondRectangle;
    this.thirdRectangle = thirdRectangle;
    this.vkCardBackComplementaryDataWrapper = vkCardBackComplementaryDataWrapper;
    this.vkCardBackDataWrapper = vkCardBackDataWrapper;
    this.vkCardBackTitle = vkCardBackTitle;
  }

  /**
   * Returns the root that the public child fields all lie beneath; after inflate(inflater), this
   * is the view the caller must add to a hierarchy itself.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the inflater cannot build layout parameters for
   * the root; they come from whatever parent the caller later adds it to.
   */
  public static VkcardBackViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VkcardBackViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters that suit it.
    // Attaching stays false because inflating with attach true would return the parent instead of
    // the layout root, and bind needs the root. When attachToParent is true, parent must be
    // non-null, or addView fails.
    View root = inflater.inflate(R.layout.vkcard_back_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so if bind throws, the root is already in the
    // parent.
    return bind(root);
  }

  /**
   * Looks up the 28 required ids under rootView in declaration order and returns a binding only
   * when all of them are found. Only one missing view is ever reported. For example, if
   * card_back_country is absent, the first eleven lookups pass, the block is left at the twelfth,
   * and the message ends with id/card_back_country. Ids after it are never checked, so a second
   * missing view goes unreported until this one is restored.
   */
  public static VkcardBackViewBinding bind(View rootView) {
    // On the first missing view the block is left with its id still in "id".
    int id;
    missingId: {
      id = R.id.avh_number_label;
      // The lookup returns the type of the receiving variable, so a view found under this id but
      // of another class throws ClassCastException at this assignment instead of being reported as
      // missing.
      TextView avhNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (avhNumberLabel == null) {
        break missingId;
      }

      id = R.id.bag_number_label;
      TextView bagNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (bagNumberLabel == null) {
        break missingId;
      }

      id = R.id.birth_date_label;
      TextView birthDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (birthDateLabel == null) {
        break missingId;
      }

      id = R.id.card_back_ahv_bag_line;
      ConstraintLayout cardBackAhvBagLine = ViewBindings.findChildViewById(rootView, id);
      if (cardBackAhvBagLine == null) {
        break missingId;
      }

      id = R.id.card_back_ahv_number;
      TextView cardBackAhvNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardBackAhvNumber == null) {
        break missingId;
      }

      id = R.id.card_back_bag_number;
      TextView cardBackBagNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardBackBagNumber == null) {
        break missingId;
      }

      id = R.id.card_back_birth_date;
      TextView cardBackBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (cardBackBirthDate == null) {
        break missingId;
      }

      id = R.id.card_back_card_expiry_line;
      ConstraintLayout cardBackCardExpiryLine = ViewBindings.findChildViewById(rootView, id);
      if (cardBackCardExpiryLine == null) {
        break missingId;
      }

      id = R.id.card_back_card_number;
      TextView cardBackCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardBackCardNumber == null) {
        break missingId;
      }

      id = R.id.card_back_card_number_label;
      TextView cardBackCardNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardBackCardNumberLabel == null) {
        break missingId;
      }

      id = R.id.card_back_complementary_free_field;
      TextView cardBackComplementaryFreeField = ViewBindings.findChildViewById(rootView, id);
      if (cardBackComplementaryFreeField == null) {
        break missingId;
      }

      id = R.id.card_back_country;
      TextView cardBackCountry = ViewBindings.findChildViewById(rootView, id);
      if (cardBackCountry == null) {
        break missingId;
      }

      id = R.id.card_back_expiry_date;
      TextView cardBackExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (cardBackExpiryDate == null) {
        break missingId;
      }

      id = R.id.card_back_expiry_date_label;
      TextView cardBackExpiryDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardBackExpiryDateLabel == null) {
        break missingId;
      }

      id = R.id.card_back_first_names;
      TextView cardBackFirstNames = ViewBindings.findChildViewById(rootView, id);
      if (cardBackFirstNames == null) {
        break missingId;
      }

      id = R.id.card_back_flip_icon;
      ImageView cardBackFlipIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardBackFlipIcon == null) {
        break missingId;
      }

      id = R.id.card_back_free_field;
      TextView cardBackFreeField = ViewBindings.findChildViewById(rootView, id);
      if (cardBackFreeField == null) {
        break missingId;
      }

      id = R.id.card_back_name;
      TextView cardBackName = ViewBindings.findChildViewById(rootView, id);
      if (cardBackName == null) {
        break missingId;
      }

      id = R.id.card_back_names_birthday_line;
      ConstraintLayout cardBackNamesBirthdayLine = ViewBindings.findChildViewById(rootView, id);
      if (cardBackNamesBirthdayLine == null) {
        break missingId;
      }

      id = R.id.card_image_back_complementary;
      ImageView cardImageBackComplementary = ViewBindings.findChildViewById(rootView, id);
      if (cardImageBackComplementary == null) {
        break missingId;
      }

      id = R.id.first_name_label;
      TextView firstNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLabel == null) {
        break missingId;
      }

      id = R.id.first_rectangle;
      // Declared as plain View, so any view class carrying this id is accepted here.
      View firstRectangle = ViewBindings.findChildViewById(rootView, id);
      if (firstRectangle == null) {
        break missingId;
      }

      id = R.id.last_name_label;
      TextView lastNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLabel == null) {
        break missingId;
      }

      id = R.id.second_rectangle;
      LinearLayout secondRectangle = ViewBindings.findChildViewById(rootView, id);
      if (secondRectangle == null) {
        break missingId;
      }

      id = R.id.third_rectangle;
      LinearLayout thirdRectangle = ViewBindings.findChildViewById(rootView, id);
      if (thirdRectangle == null) {
        break missingId;
      }

      id = R.id.vk_card_back_complementary_data_wrapper;
      CardView vkCardBackComplementaryDataWrapper = ViewBindings.findChildViewById(rootView, id);
      if (vkCardBackComplementaryDataWrapper == null) {
        break missingId;
      }

      id = R.id.vk_card_back_data_wrapper;
      LinearLayout vkCardBackDataWrapper = ViewBindings.findChildViewById(rootView, id);
      if (vkCardBackDataWrapper == null) {
        break missingId;
      }

      id = R.id.vk_card_back_title;
      TextView vkCardBackTitle = ViewBindings.findChildViewById(rootView, id);
      if (vkCardBackTitle == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast also requires the root itself to be a
      // ConstraintLayout, otherwise ClassCastException is thrown even though every child was
      // found.
      return new VkcardBackViewBinding((ConstraintLayout) rootView, avhNumberLabel, bagNumberLabel,
          birthDateLabel, cardBackAhvBagLine, cardBackAhvNumber, cardBackBagNumber, cardBackBirthDate,
          cardBackCardExpiryLine, cardBackCardNumber, cardBackCardNumberLabel,
          cardBackComplementaryFreeField, cardBackCountry, cardBackExpiryDate, cardBackExpiryDateLabel,
          cardBackFirstNames, cardBackFlipIcon, cardBackFreeField, cardBackName, cardBackNamesBirthdayLine,
          cardImageBackComplementary, firstNameLabel, firstRectangle, lastNameLabel, secondRectangle,
          thirdRectangle, vkCardBackComplementaryDataWrapper, vkCardBackDataWrapper, vkCardBackTitle);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
